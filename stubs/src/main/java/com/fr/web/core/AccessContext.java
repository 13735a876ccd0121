// Stand-in of the host: counts of the requests the server has served (template executions, all HTTP
// requests, requests within a template session); the web server counts them.
package com.fr.web.core;

public class AccessContext {

    private static final Counter EXECUTION_REQUEST = new Counter();
    private static final Counter REQUEST = new Counter();
    private static final Counter SESSION_REQUEST = new Counter();

    public static Counter getExecutionRequest() {
        return EXECUTION_REQUEST;
    }

    public static Counter getRequest() {
        return REQUEST;
    }

    public static Counter getSessionRequest() {
        return SESSION_REQUEST;
    }
}
