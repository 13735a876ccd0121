// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.decision.config;

import com.fr.config.DefaultConfiguration;

public class BackupConfig extends DefaultConfiguration {

    private static final BackupConfig INSTANCE = new BackupConfig();

    public static BackupConfig getInstance() {
        return INSTANCE;
    }
}
