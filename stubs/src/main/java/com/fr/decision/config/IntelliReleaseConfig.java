// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class IntelliReleaseConfig extends DefaultConfiguration {

    private static final IntelliReleaseConfig INSTANCE = new IntelliReleaseConfig();

    public static IntelliReleaseConfig getInstance() {
        return INSTANCE;
    }
}
