// Stand-in of the host: the current (local) workspace and the services registered in it.
package com.fr.workspace;

import com.fr.rpc.ExceptionHandler;
import com.fr.rpc.RPCInvokerExceptionInfo;
import com.fr.workspace.pool.WorkRPCRegister;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Workspace {

    // stand-in state: the registered service implementations by interface
    private final Map<Class, Object> services = new ConcurrentHashMap<Class, Object>();

    /**
     * The service of that interface; a call that throws is handed to the handler, whose result
     * the call then returns.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type, final ExceptionHandler handler) {
        final Object service = services.get(type);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            try {
                if (service == null) {
                    throw new IllegalStateException("no service " + type.getName() + " in the workspace");
                }
                return method.invoke(service, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                return handler.callHandler(new RPCInvokerExceptionInfo(cause instanceof Exception ? (Exception) cause : new Exception(cause)));
            } catch (IllegalStateException e) {
                return handler.callHandler(new RPCInvokerExceptionInfo(e));
            }
        });
    }

    /**
     * Stand-in: the host registers each service a plug-in hands it.
     */
    public void register(WorkRPCRegister register) {
        services.put(register.getType(), register.getImplementation());
    }
}
