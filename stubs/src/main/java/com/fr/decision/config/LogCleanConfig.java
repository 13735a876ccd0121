// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class LogCleanConfig extends DefaultConfiguration {

    private static final LogCleanConfig INSTANCE = new LogCleanConfig();

    public static LogCleanConfig getInstance() {
        return INSTANCE;
    }
}
