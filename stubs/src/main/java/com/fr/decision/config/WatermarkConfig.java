// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class WatermarkConfig extends DefaultConfiguration {

    private static final WatermarkConfig INSTANCE = new WatermarkConfig();

    public static WatermarkConfig getInstance() {
        return INSTANCE;
    }
}
