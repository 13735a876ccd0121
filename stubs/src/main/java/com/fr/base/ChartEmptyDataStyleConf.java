// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.base;

import com.fr.config.DefaultConfiguration;

public class ChartEmptyDataStyleConf extends DefaultConfiguration {

    private static final ChartEmptyDataStyleConf INSTANCE = new ChartEmptyDataStyleConf();

    public static ChartEmptyDataStyleConf getInstance() {
        return INSTANCE;
    }
}
