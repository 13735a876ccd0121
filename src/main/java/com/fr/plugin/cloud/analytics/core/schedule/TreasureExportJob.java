/*
 * Daily job that exports the previous day's data to a zip through TreasureExporter. run builds the
 * zip path from three parts: the base directory stored in the job data map, a month folder and a
 * per-day file name. It computes yesterday's start and end in epoch milliseconds and passes all
 * three values to export, between start and finish process-log records. startJob stores the base
 * path "treasures" under ZIP_PATH, and run depends on that entry being present. The treasureExport
 * setting can disable run without unscheduling it.
 */
package com.fr.plugin.cloud.analytics.core.schedule;

import com.fr.analysis.cloud.DateUtils;
import com.fr.cluster.core.ClusterNode;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.module.extension.ModuleRelevant;
import com.fr.plugin.cloud.analytics.core.TreasureExporter;
import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.plugin.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.cloud.analytics.core.utils.TriggerUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.ServerActivator;
import com.fr.third.jodd.datetime.JDateTime;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;

@ModuleRelevant(activator = ServerActivator.class)
public class TreasureExportJob extends FineScheduleJob {

    private static final String JOB_NAME = "treasureExport";
    private static final String JOB_GROUP = "CloudAnalytics";
    /**
     * Quartz cron for 04:00:00 every day.
     */
    private static final String DEFAULT_EXPORT_CRON = "0 0 4 ? * *";
    private static final String TREASURES_PATH = "treasures";
    /**
     * A key in the job data map, not a path; startJob stores TREASURES_PATH under it and run reads
     * it back.
     */
    private static final String ZIP_PATH = "ZIP_PATH";

    private static final String FILE_NAME = "treas";

    public TreasureExportJob() {

    }

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        boolean treasureExport = CloudAnalyticsConfig.getInstance().getTreasureExport();
        if (!treasureExport) {
            return;
        }
        try {
            JobDataMap jobDataMap = jobExecutionContext.getJobDetail().getJobDataMap();
            // 获取前一天，判断是否属于上个月
            String prevDay = DateUtils.getPrevDayString("yyyyMMdd");
            String prevMonth = DateUtils.getPrevMonthString("yyyyMM");
            String thisMonth = DateUtils.getMonthString("yyyyMM");

            // prevDay is yyyyMMdd and prevMonth is yyyyMM, so prevDay starts with prevMonth only
            // when the job runs on the 1st. The folder therefore always names yesterday's month:
            // treas plus prevMonth on the 1st, treas plus thisMonth on any later day. The result
            // has the form treasures/treas<yyyyMM>/treas<yyyyMMdd> plus ZIP_SUFFIX.
            String zipPath = StableUtils.pathJoin(
                    jobDataMap.getString(ZIP_PATH),
                    FILE_NAME + (prevDay.startsWith(prevMonth) ? prevMonth : thisMonth),
                    FILE_NAME + prevDay + CloudAnalyticsConstants.ZIP_SUFFIX);
            JDateTime yesterday = new JDateTime().subDay(1);
            // The three-argument JDateTime gives midnight at the start of yesterday. end adds one
            // day and subtracts one second, giving yesterday at 23:59:59, so the pair spans a
            // single calendar day.
            long startTimeMillis = new JDateTime(yesterday.getYear(), yesterday.getMonth(), yesterday.getDay()).getTimeInMillis();
            long endTimeMillis = new JDateTime(yesterday.getYear(), yesterday.getMonth(), yesterday.getDay()).addDay(1).subSecond(1).getTimeInMillis();
            // 记录运行流水
            MetricRegistry.getMetric().submit(ProcessLog.build("Start export executor of schedule job"));
            // 导出数据到zipPath并压缩
            TreasureExporter.getInstance().export(startTimeMillis, endTimeMillis, zipPath);
            // 记录运行流水
            MetricRegistry.getMetric().submit(ProcessLog.build("Finish export executor of schedule job"));
        } catch (Throwable e) {
            // Catching Throwable keeps every failure, Errors included, inside the job. The failure
            // is logged and the finish record is skipped.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static void startJob() {
        // The relative base directory that run joins in front of the month folder.
        JobDataMap dataMap = new JobDataMap();
        dataMap.put(ZIP_PATH, TREASURES_PATH);
        FineScheduleJobShell jobShell = FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(JOB_GROUP)
                .jobDescription(StringUtils.EMPTY)
                .clazz(TreasureExportJob.class)
                .trigger(TriggerUtils.createCronTrigger(JOB_NAME,
                        CloudCenter.getInstance().acquireConf("market.analyze.config.export", DEFAULT_EXPORT_CRON)))
                .jobDataMap(dataMap)
                .cleanExist(true)
                .build();
        ScheduleJobManager.getInstance().addJobWithoutException(jobShell);
    }

    /**
     * Name and group must match startJob for the removal to reach the registered job.
     */
    public static void stopJob() {
        FineScheduleJobShell jobShell = FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(JOB_GROUP)
                .build();
        ScheduleJobManager.getInstance().removeJobWithoutException(jobShell);
    }
}
