// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class TemplateAuthConfig extends DefaultConfiguration {

    private static final TemplateAuthConfig INSTANCE = new TemplateAuthConfig();

    public static TemplateAuthConfig getInstance() {
        return INSTANCE;
    }
}
