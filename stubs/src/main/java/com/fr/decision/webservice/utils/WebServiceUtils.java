// Stand-in of the host: helpers of the server's web services.
package com.fr.decision.webservice.utils;

import javax.servlet.http.HttpServletRequest;

public class WebServiceUtils {

    /**
     * The client's address.
     */
    public static String getIpInfoFromRequest(HttpServletRequest req) {
        return req.getRemoteAddr();
    }

    /**
     * The user name a record's user text names; the stand-in's records hold the user name itself.
     */
    public static String getUsernameByText(String text) {
        return text;
    }
}
