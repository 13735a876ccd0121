/*
 * Gives the three switcher hooks empty bodies, so a subclass overrides only the stage it reports
 * on, and a stage it leaves alone does nothing even while collection is on.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor;

import java.lang.reflect.Method;

public abstract class CloudAnalyticsDynamicAccessor extends DynamicAccessorSwitcher {

    @Override
    public void runBeforeExecute(Method method, Object[] parameters) {
        // 目标方法执行前进行的操作
    }

    @Override
    public void runException(Method method, Object[] parameters, Exception e) {
        // 目标方法执行时抛出异常前进行的操作
    }

    @Override
    public void runAfterExecute(Method method, Object[] parameters, Object result) {
        // 目标方法执行完成后进行的操作
    }
}
