// Stand-in of the host: runs configuration changes, one at a time.
package com.fr.transaction;

public class Configurations {

    // stand-in state: the helper handed in
    private static volatile LocalConfigurationHelper helper;

    public static synchronized void update(WorkerAdaptor worker) {
        worker.run();
    }

    public static void setHelper(LocalConfigurationHelper configurationHelper) {
        helper = configurationHelper;
    }
}
