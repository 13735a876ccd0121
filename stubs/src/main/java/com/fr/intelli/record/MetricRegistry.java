// Stand-in of the host: reaches the server's record store.
package com.fr.intelli.record;

import com.fr.intelli.record.scene.impl.MemoryMetric;

public class MetricRegistry {

    // stand-in state: the one store, kept in memory
    private static final Metric METRIC = new MemoryMetric();

    public static Metric getMetric() {
        return METRIC;
    }
}
