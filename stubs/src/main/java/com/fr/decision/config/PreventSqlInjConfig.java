// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class PreventSqlInjConfig extends DefaultConfiguration {

    private static final PreventSqlInjConfig INSTANCE = new PreventSqlInjConfig();

    public static PreventSqlInjConfig getInstance() {
        return INSTANCE;
    }
}
