// Stand-in of the host: the server's logger.
package com.fr.log;

public class FineLoggerFactory {

    private static final FineLogger LOGGER = new FineLogger();

    public static FineLogger getLogger() {
        return LOGGER;
    }
}
