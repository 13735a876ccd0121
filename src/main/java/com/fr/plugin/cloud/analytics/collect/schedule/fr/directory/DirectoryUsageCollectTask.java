/*
 * Scheduled task that gathers directory entry counts with DirectoryUsageCollector and submits them
 * as a single FocusPoint under ID FR-F2003. The cron is read once from cloud key
 * market.analyze.config.dir and defaults to 03:30:00 on weekday 1. The task is declared
 * single-node.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.fr.directory;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.locale.InterProviderFactory;

import java.util.Map;

public class DirectoryUsageCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = -7501647386677046361L;
    private static final String DIRECTORY_CRON = "0 30 3 ? * 1";

    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.dir", DIRECTORY_CRON);

    private static final String ID = "FR-F2003";
    private static final String TEXT = InterProviderFactory.getFrontProvider().getLocText("Fine-Dec_Focus_Point_Directory_Management");

    public static final String NAME = "directoryUsage";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCron() {
        return CRON;
    }

    public boolean isMultiNodeTask() {
        return false;
    }

    @Override
    public void collect() {
        // A new collector is built on every run, so its lazily filled cache never carries counts
        // over from an earlier run.
        Map directoryUsage = new DirectoryUsageCollector().getDirectoryUsage();
        MetricRegistry.getMetric().submit(FocusPoint.create(ID, TEXT, Original.EMBED, directoryUsage));
    }
}
