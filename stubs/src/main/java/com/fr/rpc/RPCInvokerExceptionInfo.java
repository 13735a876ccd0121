// Stand-in of the host: what went wrong in a call to a workspace service.
package com.fr.rpc;

public class RPCInvokerExceptionInfo {

    private final Exception exception;

    public RPCInvokerExceptionInfo(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
