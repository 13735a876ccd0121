/*
 * Keeps the names of transformed classes in a StableFactory marked collection rather than in a
 * field. TransformerListener adds names, and RedefineDiscoveryStrategy reads them.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.agent;

import com.fr.stable.bridge.StableFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum TransformedTypeManager {

    INSTANCE;

    private static final String MARKER = "CloudAnalyticsTransformedType";

    public void add(String type) {
        StableFactory.registerMarkedObjectToCollection(MARKER, type);
    }

    public Set<String> getTransformedTypes() {
        List<String> types = Arrays.asList(StableFactory.getMarkedObjectsFromCollection(MARKER, String.class));
        // The HashSet drops names added more than once. The caller gets an unmodifiable snapshot
        // that later additions do not change.
        return Collections.unmodifiableSet(new HashSet<String>(types));
    }

    public void clearTransformedTypes() {
        StableFactory.clearMarkedObjectCollection(MARKER);
    }
}
