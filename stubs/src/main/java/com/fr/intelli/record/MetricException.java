// Stand-in of the host: a failure of the record store.
package com.fr.intelli.record;

public class MetricException extends Exception {

    public MetricException(String message, Throwable cause) {
        super(message, cause);
    }
}
