/*
 * Scheduled single-node task that gathers BI dashboard directory counts from
 * BIDirectoryUsageCollector and submits them as one embedded focus point with a fixed id.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.directory;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.locale.InterProviderFactory;

import java.util.Map;

public class BIDirectoryUsageCollectTask implements AnalysisCollectTask {
    public static final String NAME = "BIDirectoryUsage";

    private static final String BI_SCHEDULE_TASK_CRON = "0 30 3 ? * 1";

    /**
     * The schedule is read once at class load from the cloud config key, falling back to the
     * weekly 3:30 default when unset.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.bi.user", BI_SCHEDULE_TASK_CRON);

    private static final String ID = "FR-F2008";

    private static final String TEXT = InterProviderFactory.getFrontProvider().getLocText("BI-Focus_Point_Directory_Management");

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
        // A new collector is made per run, so its cached map never carries counts over between
        // runs.
        Map<String, Object> map = new BIDirectoryUsageCollector().getDirectoryUsage();
        MetricRegistry.getMetric().submit(FocusPoint.create(ID,TEXT, Original.EMBED, map));
    }
}
