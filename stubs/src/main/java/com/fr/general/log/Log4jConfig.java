// Stand-in of the host: the server's log settings.
package com.fr.general.log;

import com.fr.config.DefaultConfiguration;

public class Log4jConfig extends DefaultConfiguration {

    private static final Log4jConfig INSTANCE = new Log4jConfig();

    public static Log4jConfig getInstance() {
        return INSTANCE;
    }
}
