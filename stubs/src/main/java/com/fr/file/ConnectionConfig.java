// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.file;

import com.fr.config.DefaultConfiguration;

public class ConnectionConfig extends DefaultConfiguration {

    private static final ConnectionConfig INSTANCE = new ConnectionConfig();

    public static ConnectionConfig getInstance() {
        return INSTANCE;
    }
}
