// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.data.impl.config;

import com.fr.config.DefaultConfiguration;

public class LifecycleConfig extends DefaultConfiguration {

    private static final LifecycleConfig INSTANCE = new LifecycleConfig();

    public static LifecycleConfig getInstance() {
        return INSTANCE;
    }
}
