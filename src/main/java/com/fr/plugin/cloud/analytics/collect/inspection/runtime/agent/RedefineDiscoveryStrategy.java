/*
 * Supplies the classes to retransform when the agent is reset. It scans every loaded class and
 * keeps those whose names TransformerListener recorded in TransformedTypeManager. All of them are
 * returned as one group, which the batch allocator passed to reset then splits.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.agent;

import com.fr.third.net.bytebuddy.agent.builder.AgentBuilder;

import java.lang.instrument.Instrumentation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public enum RedefineDiscoveryStrategy implements AgentBuilder.RedefinitionStrategy.DiscoveryStrategy {

    INSTANCE;

    @Override
    public Iterable<Iterable<Class<?>>> resolve(Instrumentation instrumentation) {
        final Set<String> types = TransformedTypeManager.INSTANCE.getTransformedTypes();
        List<Class<?>> redefinedTypes = new ArrayList<Class<?>>();
        // Matching is by name only, so same-named classes from different class loaders are all
        // included.
        for (Class<?> clazz : instrumentation.getAllLoadedClasses()) {
            if (types.contains(clazz.getName())) {
                redefinedTypes.add(clazz);
            }
        }
        return Collections.<Iterable<Class<?>>>singleton(redefinedTypes);
    }
}
