// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.base;

import com.fr.config.DefaultConfiguration;

public class CustomConfig extends DefaultConfiguration {

    private static final CustomConfig INSTANCE = new CustomConfig();

    public static CustomConfig getInstance() {
        return INSTANCE;
    }
}
