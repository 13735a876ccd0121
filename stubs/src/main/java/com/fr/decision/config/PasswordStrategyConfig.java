// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class PasswordStrategyConfig extends DefaultConfiguration {

    private static final PasswordStrategyConfig INSTANCE = new PasswordStrategyConfig();

    public static PasswordStrategyConfig getInstance() {
        return INSTANCE;
    }
}
