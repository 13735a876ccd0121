/*
 * Weekly single-node task that asks the schedule service how many tasks of type 2 exist and
 * submits that number under the key FBITemplateNum as an embedded focus point.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.feature.service.v10.ScheduleTaskService;

import java.util.HashMap;
import java.util.Map;

public class BIScheduleUsageCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = 5347564182291790316L;

    public static final String NAME = "BIScheduleUsage";

    /**
     * 默认周日凌晨3 点30分执行
     */
    private static final String BI_SCHEDULE_TASK_CRON = "0 30 3 ? * 1";
    /**
     * Read once at class load; the cloud config key overrides the default cron when present.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.bi.sche", BI_SCHEDULE_TASK_CRON);

    private static final boolean IS_MULTI_NODE_TASK = false;

    private static final String ID = "FR-F2006";

    private static final String TEXT = InterProviderFactory.getProvider().getLocText("BI-Focus_Point_Schedule_Task");

    private static final long ERROR_NUM = -1;

    /**
     * BI使用的表模板数量
     */
    private static final String BI_RUNNING_TEMPLATE_NUM = "FBITemplateNum";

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
        // Starts at -1 so that a failing service call still submits a point, with -1 marking the
        // failure instead of a real count of zero.
        long fbiTemplateNum = ERROR_NUM;
        try {
            fbiTemplateNum = ScheduleTaskService.getInstance().getTaskNumsByTaskType(2);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        map.put(BI_RUNNING_TEMPLATE_NUM, fbiTemplateNum);
        // Submitted after the catch, so a point goes out on every run whether or not the lookup
        // worked.
        MetricRegistry.getMetric().submit(FocusPoint.create(ID, TEXT, Original.EMBED, map));
    }
}
