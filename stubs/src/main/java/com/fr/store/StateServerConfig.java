// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.store;

import com.fr.config.DefaultConfiguration;

public class StateServerConfig extends DefaultConfiguration {

    private static final StateServerConfig INSTANCE = new StateServerConfig();

    public static StateServerConfig getInstance() {
        return INSTANCE;
    }
}
