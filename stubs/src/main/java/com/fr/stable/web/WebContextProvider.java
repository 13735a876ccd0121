// Stand-in of the host: the request context a session was opened in.
package com.fr.stable.web;

public interface WebContextProvider {

    String getUserName();

    String getAddress();
}
