// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.file;

import com.fr.config.DefaultConfiguration;

public class CacheConfig extends DefaultConfiguration {

    private static final CacheConfig INSTANCE = new CacheConfig();

    public static CacheConfig getInstance() {
        return INSTANCE;
    }
}
