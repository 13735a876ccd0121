// Stand-in of the host: handles a failed call to a workspace service.
package com.fr.rpc;

public interface ExceptionHandler<T> {

    T callHandler(RPCInvokerExceptionInfo info);
}
