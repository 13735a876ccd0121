// Stand-in of the host: runs the collect and export tasks of cloud analysis.
package com.fr.analysis.cloud;

import java.util.Collection;

public interface AnalysisRecordExecutor {

    Collection<AnalysisCollectTask> getCollectTask();

    Collection<AnalysisExportTask> getExportTask();

    boolean checkRecordTaskExist(String name);

    boolean checkExportTaskExist(String name);

    void addRecordTask(AnalysisCollectTask task);

    void addExportTask(AnalysisExportTask task);

    void removeTask(String name);

    /**
     * Exports the treasure data once, now.
     */
    void manual();

    void exportSpecificMonth(int year, int month);

    void uploadSpecificMonth(int year, int month);

    /**
     * Stops the executor's jobs and forgets its tasks.
     */
    void clean();
}
