// Stand-in of the host: code run around a host method that a plug-in instruments.
package com.fr.stable.fun;

import net.bytebuddy.matcher.ElementMatcher;

import java.lang.reflect.Method;

public interface DynamicAccessor {

    /**
     * The instrumented class's name.
     */
    String target();

    /**
     * Matchers of the instrumented methods.
     */
    ElementMatcher.Junction[] methods();

    void beforeExecute(Method method, Object[] args);

    boolean replace(Method method, Object[] args);

    Object replaceExecute(Method method, Object[] args) throws Exception;

    void exception(Method method, Object[] args, Exception e);

    Object afterExecute(Method method, Object[] args, Object result);
}
