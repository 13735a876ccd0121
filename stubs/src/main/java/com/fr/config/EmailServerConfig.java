// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.config;

public class EmailServerConfig extends DefaultConfiguration {

    private static final EmailServerConfig INSTANCE = new EmailServerConfig();

    public static EmailServerConfig getInstance() {
        return INSTANCE;
    }
}
