// Stand-in of the host: a failed call of the market's API.
package com.fr.base.top.exception;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
