/*
 * Saves analytics data to files on a schedule and then writes a matching configuration file,
 * registered with the platform scheduler through the static startJob and stopJob pair. Each firing
 * of run does nothing while the solid-export switch in CloudAnalyticsConfig is off. Otherwise it
 * takes one timestamp and passes it first to SolidFileStorage.save and then to writeConfFile.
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
 * Description: 炫数图标数据定时导出
 *
 */
@ModuleRelevant(activator = ServerActivator.class)
public class SolidExportJob extends FineScheduleJob {

    private static final String JOB_NAME = "solidExport";

    private static final String JOB_GROUP = "SolidAnalytics";

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        // The switch is checked on every firing, so disabling export leaves the job registered but
        // idle.
        if (!CloudAnalyticsConfig.getInstance().getSolidExport()) {
            return;
        }
        // 保存数据并写入配置文件
        JDateTime jDateTime = new JDateTime();
        // One timestamp is shared by both calls so the saved data and the configuration file are
        // keyed to the same moment.
        SolidFileStorage.getInstance().save(jDateTime);
        // Runs only after save returns; if save throws, the configuration file is not written for
        // this firing.
        SolidFileStorage.getInstance().writeConfFile(jDateTime);
    }

    /**
     * 创建任务
     */
    public static void startJob() {
        // The default cron expression fires at 04:00:00 on days 1, 11 and 21 of every month; the
        // check job shares the group "SolidAnalytics" under a different name and defaults to the
        // following day at the same hour.
        ScheduleJobManager.getInstance().addJobWithoutException(FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(JOB_GROUP)
                .jobDescription("")
                .clazz(SolidExportJob.class)
                .trigger(TriggerUtils.createCronTrigger(JOB_NAME, CloudCenter.getInstance().acquireConf("function.solid.upload.new", "0 0 4 1,11,21 1-12 ? *")))
                .jobDataMap(new JobDataMap())
                .cleanExist(true)
                .build());
    }

    /**
     * 删除任务
     */
    public static void stopJob() {
        // Name and group must match the constants used in startJob, or the registered job is not
        // the one removed.
        ScheduleJobManager.getInstance().removeJobWithoutException(FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(JOB_GROUP)
                .build());
    }
}
