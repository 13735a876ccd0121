/*
 * Reports each step of a ByteBuddy redefinition run as a ProcessLog submitted to MetricRegistry.
 * It logs batch starts, batch failures with their classes and causes, and a final summary. Its
 * single constant is the one RuntimeInspectionAgentImpl passes to reset.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.agent;

import com.fr.intelli.record.MetricRegistry;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.third.net.bytebuddy.agent.builder.AgentBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public enum RedefineListener implements AgentBuilder.RedefinitionStrategy.Listener {

    /**
     * The name fills the first placeholder of every message, telling which agent the log lines
     * belong to.
     */
    INSPECTION("inspection");

    private final String name;

    RedefineListener(String name) {
        this.name = name;
    }

    @Override
    public void onBatch(int index, List<Class<?>> batch, List<Class<?>> types) {
        MetricRegistry.getMetric().submit(ProcessLog.build(
                "cloud analytics byte buddy {} redefine batch {} [{} of {} type(s)]",
                name,
                index,
                batch.size(),
                types.size()
        ));
    }

    @Override
    public Iterable<? extends List<Class<?>>> onError(int index, List<Class<?>> batch, Throwable throwable, List<Class<?>> types) {
        MetricRegistry.getMetric().submit(ProcessLog.build(
                "cloud analytics byte buddy {} redefine Error {} [{} of {} type(s)]: type {} for reason {} cause {}",
                name,
                index,
                batch.size(),
                types.size(),
                Arrays.toString(batch.toArray()),
                throwable.getMessage(),
                throwable.getCause() == null ? "" : throwable.getCause().getMessage()
        ));

        // Returning an empty list asks for no further batches, so failed classes are not retried.
        // The run continues with the remaining batches.
        return Collections.emptyList();
    }

    @Override
    public void onComplete(int index, List<Class<?>> batch, Map<List<Class<?>>, Throwable> failures) {
        // The message reads index as the number of batches and batch.size() as the number of
        // types. The failures map holds one entry per failed batch.
        MetricRegistry.getMetric().submit(ProcessLog.build(
                "cloud analytics byte buddy {} redefine complete #{} batch(es) containing {} types [{} failed batch(es)]",
                name,
                index,
                batch.size(),
                failures.size()
        ));
    }
}
