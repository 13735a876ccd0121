// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class AppearanceConfig extends DefaultConfiguration {

    private static final AppearanceConfig INSTANCE = new AppearanceConfig();

    public static AppearanceConfig getInstance() {
        return INSTANCE;
    }
}
