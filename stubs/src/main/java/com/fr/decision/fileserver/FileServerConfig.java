// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.fileserver;

import com.fr.config.DefaultConfiguration;

public class FileServerConfig extends DefaultConfiguration {

    private static final FileServerConfig INSTANCE = new FileServerConfig();

    public static FileServerConfig getInstance() {
        return INSTANCE;
    }
}
