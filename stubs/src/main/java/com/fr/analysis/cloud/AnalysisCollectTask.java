// Stand-in of the host: a task that collects usage data on a schedule.
package com.fr.analysis.cloud;

import java.io.Serializable;

public interface AnalysisCollectTask extends Serializable {

    String getName();

    /**
     * The cron expression of the task's schedule.
     */
    String getCron();

    void collect();
}
