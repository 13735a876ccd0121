// Stand-in of the host: the cluster's configuration, kept in memory.
package com.fr.cluster.engine.base;

import com.fr.config.DefaultConfiguration;

public class FineClusterConfig extends DefaultConfiguration {

    private static final FineClusterConfig INSTANCE = new FineClusterConfig();

    public static FineClusterConfig getInstance() {
        return INSTANCE;
    }
}
