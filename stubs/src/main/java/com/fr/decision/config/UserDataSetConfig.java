// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class UserDataSetConfig extends DefaultConfiguration {

    private static final UserDataSetConfig INSTANCE = new UserDataSetConfig();

    public static UserDataSetConfig getInstance() {
        return INSTANCE;
    }
}
