// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class UserRemindConfig extends DefaultConfiguration {

    private static final UserRemindConfig INSTANCE = new UserRemindConfig();

    public static UserRemindConfig getInstance() {
        return INSTANCE;
    }
}
