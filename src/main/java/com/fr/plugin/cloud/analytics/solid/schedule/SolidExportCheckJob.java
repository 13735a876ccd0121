/*
 * Runs a scheduled check over the stored export files, registered with the platform scheduler
 * through the static startJob and stopJob pair. startJob builds a cron trigger and registers this
 * class under a fixed name and group. Each firing calls run, which does nothing while the
 * solid-export switch in CloudAnalyticsConfig is off and otherwise passes the current time to
 * SolidFileStorage.check.
 */
package com.fr.plugin.cloud.analytics.solid.schedule;

import com.fr.cluster.core.ClusterNode;
import com.fr.general.CloudCenter;
import com.fr.module.extension.ModuleRelevant;
import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.plugin.cloud.analytics.core.utils.TriggerUtils;
import com.fr.plugin.cloud.analytics.solid.core.SolidFileStorage;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.stable.web.ServerActivator;
import com.fr.third.jodd.datetime.JDateTime;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;

/**
 * Description: 炫数图标导出数据定时检查
 *
 */
@ModuleRelevant(activator = ServerActivator.class)
public class SolidExportCheckJob extends FineScheduleJob {

    private static final String JOB_NAME = "solidExportCheck";

    private static final String JOB_GROUP = "SolidAnalytics";

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        // The switch is read on every firing, so turning it off stops the work without removing
        // the scheduled job.
        if (!CloudAnalyticsConfig.getInstance().getSolidExport()) {
            return;
        }
        // 检查导出文件
        SolidFileStorage.getInstance().check(new JDateTime());
    }

    /**
     * 创建任务
     */
    public static void startJob() {
        // The cron expression is read from the cloud configuration key, with the second argument
        // as the default; in Quartz field order that default fires at 04:00:00 on days 2, 12 and
        // 22 of every month, one day after each default run of the export job.
        ScheduleJobManager.getInstance().addJobWithoutException(FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(JOB_GROUP)
                .jobDescription("")
                .clazz(SolidExportCheckJob.class)
                .trigger(TriggerUtils.createCronTrigger(JOB_NAME, CloudCenter.getInstance().acquireConf("function.solid.check.up.new", "0 0 4 2,12,22 1-12 ? *")))
                .jobDataMap(new JobDataMap())
                .cleanExist(true)
                .build());
    }

    /**
     * 删除任务
     */
    public static void stopJob() {
        // Only name and group identify the job to remove, so they must stay equal to the constants
        // used in startJob.
        ScheduleJobManager.getInstance().removeJobWithoutException(FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(JOB_GROUP)
                .build());
    }
}
