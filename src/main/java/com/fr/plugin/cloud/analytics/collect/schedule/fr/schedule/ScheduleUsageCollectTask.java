/*
 * Counts the scheduled tasks whose type is not BI and submits that number as one embedded focus
 * point on the configured schedule. getCron returns the expression fixed when the class loaded.
 * collect runs one count query on each run and submits the outcome in a new map whether the query
 * succeeds or not.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.fr.schedule;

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
 * 定时调度使用情况收集任务
 */
public class ScheduleUsageCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = -3928651027362183407L;

    public static final String NAME = "scheduleUsage";

    /**
     * 默认周日凌晨3 点30分执行
     */
    private static final String SCHEDULE_TASK_CRON = "0 30 3 ? * 1";
    /**
     * Read once at class load. "market.analyze.config.schedule" overrides the default.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.schedule", SCHEDULE_TASK_CRON);

    /**
     * Focus point id under which the report task count is sent.
     */
    private static final String ID = "FR-F2004";

    /**
     * BI的定时调度任务类型，其余任务都算作报表的
     */
    private static final int BI_TASK_TYPE = 2;

    /**
     * 报表的定时调度任务数量
     */
    private static final String SCHEDULE_TASK_NUM = "scheduleTaskNum";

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
        Map<String, Object> map = new HashMap<>();
        // Stays -1 when the lookup throws, like the BI task, so a failure is not read as no tasks.
        long scheduleTaskNum = -1L;
        try {
            // The neq restriction keeps every type but 2, e.g. a task of type 1 or 3 is counted
            // and a task of type 2 is not.
            scheduleTaskNum = ScheduleTaskService.getInstance().getTaskNums(
                    QueryFactory.create().addRestriction(RestrictionFactory.neq("taskType", BI_TASK_TYPE)));
        } catch (Exception e) {
            // Logged at error level; the failure doesn't stop the submit below.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        map.put(SCHEDULE_TASK_NUM, scheduleTaskNum);
        // The point has an empty text; its data is the one-entry map.
        MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, map));
    }
}
