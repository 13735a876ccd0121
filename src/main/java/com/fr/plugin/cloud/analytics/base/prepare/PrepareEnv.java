package com.fr.plugin.cloud.analytics.base.prepare;

import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.analysis.cloud.solid.SolidRecordManager;
import com.fr.analysis.export.ConfigExportManager;
import com.fr.plugin.cloud.analytics.compatible.delete.CommonDeleteOperator;
import com.fr.plugin.cloud.analytics.compatible.delete.ConfigDeleteOperator;
import com.fr.plugin.cloud.analytics.compatible.detect.ConfigDetectOperator;
import com.fr.plugin.cloud.analytics.core.CloudAnalyticsRecordExecutor;
import com.fr.plugin.cloud.analytics.solid.core.CloudAnalyticsSolidRecordExecutor;

public class PrepareEnv {

    /**
     * Cleanup and detection run before the delete job and executor registration; any exception
     * skips the remaining steps.
     */
    public void start() throws Exception {
        CommonDeleteOperator.getInstance().execute();
        ConfigDetectOperator.getInstance().execute();

        ConfigDeleteOperator.startJob();

        CloudAnalysisManager.registerExecutor(new CloudAnalyticsRecordExecutor());
        SolidRecordManager.registerExecutor(new CloudAnalyticsSolidRecordExecutor());
    }

    /**
     * The delete job stops before both managers are reset.
     */
    public void stop() throws Exception {
        ConfigExportManager.getInstance().unregister();

        ConfigDeleteOperator.stopJob();

        CloudAnalysisManager.reset();
        SolidRecordManager.reset();
    }
}
