// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class LoginVerificationConfig extends DefaultConfiguration {

    private static final LoginVerificationConfig INSTANCE = new LoginVerificationConfig();

    public static LoginVerificationConfig getInstance() {
        return INSTANCE;
    }
}
