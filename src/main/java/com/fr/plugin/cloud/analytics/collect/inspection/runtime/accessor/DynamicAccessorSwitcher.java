/*
 * Wraps the platform's accessor callbacks so that each one forwards to a matching abstract hook
 * only while the config's immediate-collection flag is on. The flag is read again on every call,
 * so turning it off stops reporting at once without re-registering any accessor. The two
 * replacement callbacks throw instead of replacing anything, and afterExecute hands back the
 * original result, so the target method's behaviour stays as it was.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor;

import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.stable.fun.impl.AbstractDynamicAccessor;

import java.lang.reflect.Method;

/**
 * 是否进行即时上报的开关
 * 这些方法都是不进行修改目标被调用方法逻辑的
 */
public abstract class DynamicAccessorSwitcher extends AbstractDynamicAccessor {
    @Override
    public void beforeExecute(Method method, Object[] parameters) {
        if (CloudAnalyticsConfig.getInstance().getImmediateBuriedPointCollect()) {
            runBeforeExecute(method, parameters);
        }
    }

    @Override
    @Deprecated
    public boolean replace(Method method, Object[] parameters) {
        // Any call to this hook fails with UnsupportedOperationException; replaceExecute below
        // does the same.
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public Object replaceExecute(Method method, Object[] parameters) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public void exception(Method method, Object[] parameters, Exception e) {
        if (CloudAnalyticsConfig.getInstance().getImmediateBuriedPointCollect()) {
            runException(method, parameters, e);
        }
    }

    @Override
    public Object afterExecute(Method method, Object[] parameters, Object result) {
        if (CloudAnalyticsConfig.getInstance().getImmediateBuriedPointCollect()) {
            runAfterExecute(method, parameters, result);
        }
        // Returned whether or not the flag is set, so the target's caller gets the same value it
        // would without this accessor.
        return result;
    }

    public abstract void runBeforeExecute(Method method, Object[] parameters);

    public abstract void runException(Method method, Object[] parameters, Exception e);

    public abstract void runAfterExecute(Method method, Object[] parameters, Object result);
}
