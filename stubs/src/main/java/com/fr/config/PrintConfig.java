// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.config;

public class PrintConfig extends DefaultConfiguration {

    private static final PrintConfig INSTANCE = new PrintConfig();

    public static PrintConfig getInstance() {
        return INSTANCE;
    }
}
