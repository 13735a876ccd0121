// Stand-in of the host: hands solid record tasks to the registered executor.
package com.fr.analysis.cloud.solid;

import java.util.Collection;
import java.util.Collections;

public class SolidRecordManager {

    // stand-in state: the registered executor
    private static volatile SolidRecordExecutor executor;

    public static void registerExecutor(SolidRecordExecutor recordExecutor) {
        executor = recordExecutor;
    }

    /**
     * Cleans the executor and forgets it.
     */
    public static void reset() {
        SolidRecordExecutor current = executor;
        executor = null;
        if (current != null) {
            current.clean();
        }
    }

    public static void registerRecordService(SolidRecordTask task) {
        if (executor != null) {
            executor.addRecordTask(task);
        }
    }

    public static void unregisterRecordService(String key) {
        if (executor != null) {
            executor.removeRecordTask(key);
        }
    }

    @SuppressWarnings("unchecked")
    public static Collection<? extends SolidRecordTask<?>> getRegisteredRecordService() {
        return executor == null ? Collections.<SolidRecordTask<?>>emptyList() : (Collection) executor.getRecordTask();
    }

    public static SolidRecordExecutor getRegisteredExecutor() {
        return executor;
    }
}
