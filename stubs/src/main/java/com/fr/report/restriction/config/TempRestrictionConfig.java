// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.report.restriction.config;

import com.fr.config.DefaultConfiguration;

public class TempRestrictionConfig extends DefaultConfiguration {

    private static final TempRestrictionConfig INSTANCE = new TempRestrictionConfig();

    public static TempRestrictionConfig getInstance() {
        return INSTANCE;
    }
}
