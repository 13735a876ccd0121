// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class PrewarningConfig extends DefaultConfiguration {

    private static final PrewarningConfig INSTANCE = new PrewarningConfig();

    public static PrewarningConfig getInstance() {
        return INSTANCE;
    }
}
