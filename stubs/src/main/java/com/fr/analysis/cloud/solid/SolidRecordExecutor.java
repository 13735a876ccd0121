// Stand-in of the host: runs the record tasks of the solid summary.
package com.fr.analysis.cloud.solid;

import java.util.Collection;

public interface SolidRecordExecutor {

    /**
     * Releases what a run holds, so the next run can start.
     */
    void restart();

    /**
     * Stops the executor's jobs and forgets its tasks.
     */
    void clean();

    void addRecordTask(SolidRecordTask task);

    void removeRecordTask(String key);

    Collection<SolidRecordTask> getRecordTask();
}
