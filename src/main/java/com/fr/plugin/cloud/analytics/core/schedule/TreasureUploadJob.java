/*
 * Monthly job that, when MarketConfig's auto-upload flag is on, hands all of its work to
 * TreasureManager.autoUpload. The flag is read on each run, so switching it off stops uploads
 * without unscheduling the job. startJob and stopJob add and remove the job under a fixed name and
 * group.
 */
package com.fr.plugin.cloud.analytics.core.schedule;

import com.fr.cluster.core.ClusterNode;
import com.fr.config.MarketConfig;
import com.fr.module.extension.ModuleRelevant;
import com.fr.plugin.cloud.analytics.core.TreasureManager;
import com.fr.plugin.cloud.analytics.core.utils.TriggerUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.stable.StringUtils;
import com.fr.stable.web.ServerActivator;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;

import java.util.Random;

/**
 * 定时上传数据.
 */
@ModuleRelevant(activator = ServerActivator.class)
public class TreasureUploadJob extends FineScheduleJob {

    private static final String JOB_NAME = "treasureUpload";
    private static final String JOB_GROUP = "CloudAnalytics";
    /**
     * Quartz cron for 05:MM:00 on day 1 of every month, where MM is a random minute from 0 to 59
     * chosen once in the static initializer. Unlike the export and remind jobs, no CloudCenter
     * entry can override it.
     */
    private static final String DEFAULT_EXPORT_UPLOAD_CRON = "0 " + new Random().nextInt(60) + " 5 1 * ?";

    public TreasureUploadJob() {

    }

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        boolean upload = MarketConfig.getInstance().isCloudOperationMaintenanceAutoUpload();
        if (!upload) {
            return;
        }
        // No process-log records and no exception handling here; anything autoUpload throws leaves
        // run through its throws Exception clause.
        TreasureManager.getInstance().autoUpload();
    }


    public static void startJob() {
        FineScheduleJobShell jobShell = FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(JOB_GROUP)
                .jobDescription(StringUtils.EMPTY)
                .clazz(TreasureUploadJob.class)
                .trigger(TriggerUtils.createCronTrigger(JOB_NAME, DEFAULT_EXPORT_UPLOAD_CRON))
                .jobDataMap(new JobDataMap())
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
