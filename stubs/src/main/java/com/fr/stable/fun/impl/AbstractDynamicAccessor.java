// Stand-in of the host: a dynamic accessor that leaves the method as it is.
package com.fr.stable.fun.impl;

import com.fr.stable.fun.DynamicAccessor;

import java.lang.reflect.Method;

public abstract class AbstractDynamicAccessor implements DynamicAccessor {

    @Override
    public void beforeExecute(Method method, Object[] args) {
    }

    @Override
    public boolean replace(Method method, Object[] args) {
        return false;
    }

    @Override
    public Object replaceExecute(Method method, Object[] args) throws Exception {
        return null;
    }

    @Override
    public void exception(Method method, Object[] args, Exception e) {
    }

    @Override
    public Object afterExecute(Method method, Object[] args, Object result) {
        return result;
    }
}
