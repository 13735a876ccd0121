// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class LoginLockConfig extends DefaultConfiguration {

    private static final LoginLockConfig INSTANCE = new LoginLockConfig();

    public static LoginLockConfig getInstance() {
        return INSTANCE;
    }
}
