/*
 * Listens to the AgentBuilder installed by RuntimeInspectionAgentImpl.ready. Each successfully
 * transformed class name is recorded in TransformedTypeManager, so a later reset can find the
 * class, and a ProcessLog is submitted for it. Failures are logged with their stack trace and
 * reported as a ProcessLog naming the class. Discovery, ignore and completion events are
 * deliberately no-ops.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.agent;

import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.third.net.bytebuddy.agent.builder.AgentBuilder;
import com.fr.third.net.bytebuddy.description.type.TypeDescription;
import com.fr.third.net.bytebuddy.dynamic.DynamicType;
import com.fr.third.net.bytebuddy.utility.JavaModule;

public enum TransformerListener implements AgentBuilder.Listener {
    INSTANCE;

    public static AgentBuilder.Listener instance() {
        return INSTANCE;
    }

    @Override
    public void onDiscovery(String name, ClassLoader classLoader, JavaModule module, boolean loaded) {
        // Discovery fires for every type considered, matched or not, so nothing is logged here.
        return;
    }

    @Override
    public void onTransformation(TypeDescription typeDescription,
                                 ClassLoader classLoader,
                                 JavaModule module,
                                 boolean loaded,
                                 DynamicType dynamicType) {
        // Recording the name before logging matters: without it, RedefineDiscoveryStrategy would
        // not return this class on reset and its transformation would stay in place.
        TransformedTypeManager.INSTANCE.add(typeDescription.getName());
        MetricRegistry.getMetric().submit(
                ProcessLog.build(
                        "cloud analytics runtime inspection transform successfully:{}",
                        typeDescription));
    }

    @Override
    public void onIgnored(TypeDescription typeDescription,
                          ClassLoader classLoader,
                          JavaModule module,
                          boolean loaded) {
        return;
    }

    @Override
    public void onError(String name, ClassLoader classLoader, JavaModule module, boolean loaded, Throwable throwable) {
        // The full throwable goes to the platform logger, while the metric message carries only
        // the class name.
        FineLoggerFactory.getLogger().error(throwable.getMessage(), throwable);
        MetricRegistry.getMetric().submit(ProcessLog.build(
                "cloud analytics runtime inspection transform failed:" + name));
    }

    @Override
    public void onComplete(String name, ClassLoader classLoader, JavaModule module, boolean loaded) {
        return;
    }
}
