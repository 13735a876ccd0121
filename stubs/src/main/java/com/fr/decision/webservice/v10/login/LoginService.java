// Stand-in of the host: sign-in to the server; a request's user is the one the web server signed it in as.
package com.fr.decision.webservice.v10.login;

import javax.servlet.http.HttpServletRequest;

public class LoginService {

    private static final LoginService INSTANCE = new LoginService();

    public static LoginService getInstance() {
        return INSTANCE;
    }

    public String getUserNameFromRequest(HttpServletRequest req) {
        return req.getRemoteUser();
    }
}
