// Stand-in of the host: the server's web security settings.
package com.fr.security;

import com.fr.config.DefaultConfiguration;

public class WebSecurityConfig extends DefaultConfiguration {

    private static final WebSecurityConfig INSTANCE = new WebSecurityConfig();

    public static WebSecurityConfig getInstance() {
        return INSTANCE;
    }
}
