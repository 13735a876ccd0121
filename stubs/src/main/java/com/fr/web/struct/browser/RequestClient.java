// Stand-in of the host: the browser a page component is served to.
package com.fr.web.struct.browser;

public class RequestClient {
}
