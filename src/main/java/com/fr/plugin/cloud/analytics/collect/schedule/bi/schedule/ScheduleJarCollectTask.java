/*
 * Counts BI scheduled tasks that name a jar and submits the count as one embedded focus point on
 * the configured schedule. The scheduler reads getName and getCron, and getCron returns the
 * expression that was fixed when the class loaded. collect builds a fresh map on each run, so runs
 * share no state, and it submits whether or not the count query succeeds.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.feature.service.v10.ScheduleTaskService;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * BI定时调度中执行jar包的任务收集
 */
public class ScheduleJarCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = -1873025466120391437L;

    public static final String NAME = "BIScheduleJar";

    /**
     * 默认周日凌晨3 点30分执行
     */
    private static final String BI_SCHEDULE_JAR_CRON = "0 30 3 ? * 1";
    /**
     * Read once at class load. "market.analyze.config.bi.jar" overrides the default.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.bi.jar", BI_SCHEDULE_JAR_CRON);

    private static final boolean IS_MULTI_NODE_TASK = false;

    /**
     * Focus point id under which this count is sent.
     */
    private static final String ID = "FR-F2013";

    /**
     * BI的定时调度任务类型
     */
    private static final int BI_TASK_TYPE = 2;

    /**
     * BI定时调度中执行jar包的任务数量
     */
    private static final String BI_SCHEDULE_JAR_NUM = "FBIScheduleJarNum";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCron() {
        return CRON;
    }

    public boolean isMultiNodeTask() {
        return IS_MULTI_NODE_TASK;
    }

    @Override
    public void collect() {
        Map<String, Object> map = new HashMap<>();
        // Stays -1 when the lookup throws, like BIScheduleUsageCollectTask.
        long scheduleJarNum = -1L;
        try {
            // a task runs a jar when it names one
            scheduleJarNum = ScheduleTaskService.getInstance().getTaskNums(QueryFactory.create().addRestriction(
                    RestrictionFactory.and(
                            RestrictionFactory.eq("taskType", BI_TASK_TYPE),
                            RestrictionFactory.neq("jar", null)
                    )));
        } catch (Exception e) {
            // Logged at error level; the failure doesn't stop the submit below.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // Put in after a failure too, so -1 reaches the submit and a real count of zero stays
        // distinct from a failed lookup.
        map.put(BI_SCHEDULE_JAR_NUM, scheduleJarNum);
        // Empty text; the one-entry map carries all the data.
        MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, map));
    }
}
