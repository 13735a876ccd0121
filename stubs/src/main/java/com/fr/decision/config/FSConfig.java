// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class FSConfig extends DefaultConfiguration {

    private static final FSConfig INSTANCE = new FSConfig();

    public static FSConfig getInstance() {
        return INSTANCE;
    }
}
