// Stand-in of the host: the answer body of a web controller, printed as JSON.
package com.fr.decision.webservice;

public class Response {

    // stand-in state: the answered data
    private final Object data;

    private Response(Object data) {
        this.data = data;
    }

    public static Response ok(Object data) {
        return new Response(data);
    }

    public static Response success() {
        return new Response(null);
    }

    /**
     * Stand-in: the status printed in the JSON answer.
     */
    public String getStatus() {
        return "success";
    }

    /**
     * Stand-in: the data printed in the JSON answer (null for success()).
     */
    public Object getData() {
        return data;
    }
}
