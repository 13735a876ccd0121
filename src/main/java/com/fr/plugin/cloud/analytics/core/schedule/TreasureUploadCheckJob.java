/*
 * Monthly check, run on day 2, that uploads last month's data when the remote lack-month list
 * shows that month still missing. run is gated by MarketConfig's auto-upload flag and asks
 * CloudAnalyticsService for the list. It sorts the list and compares the greatest entry with last
 * month in yyyyMM form. On a match it calls TreasureExporter.exportIfAbsent and then
 * TreasureManager.upload for that year and month. Process-log records note the start, the list and
 * the outcome, and the schedule falls one day after TreasureUploadJob's, at the same hour.
 */
package com.fr.plugin.cloud.analytics.core.schedule;

import com.fr.cluster.core.ClusterNode;
import com.fr.config.MarketConfig;
import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSONArray;
import com.fr.module.extension.ModuleRelevant;
import com.fr.plugin.cloud.analytics.core.TreasureExporter;
import com.fr.plugin.cloud.analytics.core.TreasureManager;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.cloud.analytics.core.utils.TriggerUtils;
import com.fr.plugin.cloud.analytics.webservice.CloudAnalyticsService;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.stable.StringUtils;
import com.fr.stable.web.ServerActivator;
import com.fr.third.jodd.datetime.JDateTime;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 定时检查并上传上个月的数据.
 */
@ModuleRelevant(activator = ServerActivator.class)
public class TreasureUploadCheckJob extends FineScheduleJob {

    private static final String JOB_NAME = "treasureUploadCheck";
    private static final String JOB_GROUP = "CloudAnalytics";
    /**
     * Quartz cron for 05:MM:00 on day 2 of every month. MM is a random minute from 0 to 59, picked
     * once in the static initializer, so it stays fixed while the class is loaded and can differ
     * between servers.
     */
    private static final String DEFAULT_EXPORT_CHECK_CRON = "0 " + new Random().nextInt(60) + " 5 2 * ?";

    public TreasureUploadCheckJob() {

    }

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        boolean upload = MarketConfig.getInstance().isCloudOperationMaintenanceAutoUpload();
        if (!upload) {
            return;
        }
        // 记录运行流水
        MetricRegistry.getMetric().submit(ProcessLog.build("start upload check executor of schedule job"));
        // 每月2号检测，从远端接口获取返回的月份列表，是否有上个月
        JSONArray monthArray = CloudAnalyticsService.getInstance().getLackMonth();
        // A null or empty list means no month lacks data, so nothing is exported or uploaded.
        if (monthArray == null || monthArray.isEmpty()) {
            MetricRegistry.getMetric().submit(ProcessLog.build("finish upload check executor of schedule job, result is false"));
            return;
        }
        MetricRegistry.getMetric().submit(ProcessLog.build("lack month array is {}", monthArray.toString()));
        // Sorted in natural order; for yyyyMM strings that order is chronological, so the last
        // element is the newest missing month.
        List months = monthArray.getList();
        Collections.sort(months);


        JDateTime lastMonth = new JDateTime().subMonth(1);
        // The month is zero-padded to two digits, so month 3 becomes the year followed by "03".
        // For a run in January, subMonth(1) moves to December of the previous year.
        String yearMonth = lastMonth.getYear() + String.format("%02d", lastMonth.getMonth());
        // Only the newest missing month is compared. Older missing months in the list are not
        // touched by this job.
        if (yearMonth.equals(months.get(months.size() - 1))) {
            TreasureExporter.getInstance().exportIfAbsent(lastMonth.getYear(), lastMonth.getMonth());
            // The export call runs before the upload, for the same year and month.
            TreasureManager.getInstance().upload(lastMonth.getYear(), lastMonth.getMonth(), true);
            MetricRegistry.getMetric().submit(ProcessLog.build("finish upload check executor of schedule job, result is true"));
            return;
        }
        // Reached when the newest missing month is something other than last month.
        MetricRegistry.getMetric().submit(ProcessLog.build("last month data do not need to upload"));
    }

    public static void startJob() {
        FineScheduleJobShell jobShell = FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(JOB_GROUP)
                .jobDescription(StringUtils.EMPTY)
                .clazz(TreasureUploadCheckJob.class)
                .trigger(TriggerUtils.createCronTrigger(JOB_NAME, DEFAULT_EXPORT_CHECK_CRON))
                .jobDataMap(new JobDataMap())
                .cleanExist(true)
                .build();
        ScheduleJobManager.getInstance().addJobWithoutException(jobShell);
    }

    public static void stopJob() {
        FineScheduleJobShell jobShell = FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(JOB_GROUP)
                .build();
        // Name and group must match startJob for the removal to reach the registered job.
        ScheduleJobManager.getInstance().removeJobWithoutException(jobShell);
    }
}
