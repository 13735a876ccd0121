// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.base;

import com.fr.config.DefaultConfiguration;

public class ServerConfig extends DefaultConfiguration {

    private static final ServerConfig INSTANCE = new ServerConfig();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }
}
