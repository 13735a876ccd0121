/*
 * Weekly check that tells super-role users when this plugin should be updated, by a message
 * through the decision platform linking to the intelligence/cloud module. What run sends depends
 * on whether the server is online. An online server gets a message only when auto-update is off
 * and the installed version is not the latest. An offline server gets one when PluginUtils judges
 * the last update too old. startJob registers the job with ScheduleJobManager under a fixed name
 * and group, stopJob removes it by the same pair, and the pluginUpdateMessage setting can silence
 * run without unscheduling it.
 */
package com.fr.plugin.cloud.analytics.core.schedule;

import com.fr.cluster.core.ClusterNode;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.general.CloudCenter;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.plugin.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.cloud.analytics.core.utils.PluginUtils;
import com.fr.plugin.cloud.analytics.core.utils.TriggerUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.stable.StringUtils;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;

public class PluginDetectJob extends FineScheduleJob {

    private static final String JOB_NAME = "pluginDetect";
    private static final String JOB_GROUP = "CloudAnalytics";
    /**
     * Quartz cron fields are seconds, minutes, hours, day of month, month and day of week. This
     * one fires at 05:00:00 on day-of-week 2, which Quartz counts as Monday, and the ? leaves day
     * of month unset.
     */
    private static final String DEFAULT_DETECT_CRON = "0 0 5 ? * 2";
    private static final String PLUGIN_ID = CloudAnalyticsConstants.PLUGIN_ID;

    public PluginDetectJob() {
    }

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        // 设置中关闭，手动关闭定时任务
        boolean pluginUpdateMessage = CloudAnalyticsConfig.getInstance().getPluginUpdateMessage();
        // The setting is read on every firing, so turning it off takes effect at the next run.
        if (!pluginUpdateMessage) {
            return;
        }
        // 检查是否联网
        if (PluginUtils.isOnline()) {
            // 联网状态，检查是否开启自动更新
            if (!PluginUtils.isAutoUpdate(PLUGIN_ID)) {
                // 没有自动更新，是否需要更新
                if (!PluginUtils.isLatestPluginVersion(PLUGIN_ID)) {
                    // 需要更新，发送消息提示用户更新
                    String message = InterProviderFactory.getProvider().getLocText("Dec-Intelligent_Cloud_Analytics_Need_Update_Online");
                    // The online and offline branches send different localized texts but use the
                    // same target and URL type. In the online branch, a server with auto-update on
                    // gets no message at all.
                    MessageService.getInstance().sendMessage2SupperRole(message, "intelligence/cloud", MessageUrlType.MODULE);
                }
            }
        } else {
            // 未联网状态，检查最近一次更新时间是否超过阈值
            if (PluginUtils.longTimeNotUpdated(PLUGIN_ID)) {
                // 发送消息提示更新
                String message = InterProviderFactory.getProvider().getLocText("Dec-Intelligent_Cloud_Analytics_Need_Update_Offline");
                MessageService.getInstance().sendMessage2SupperRole(message, "intelligence/cloud", MessageUrlType.MODULE);
            }
        }
    }

    public static void startJob() {
        // The cron comes from CloudCenter's "market.analyze.config.detect" entry, with
        // DEFAULT_DETECT_CRON passed as the default. The data map is empty because run reads
        // nothing from it.
        FineScheduleJobShell jobShell = FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(JOB_GROUP)
                .jobDescription(StringUtils.EMPTY)
                .clazz(PluginDetectJob.class)
                .trigger(TriggerUtils.createCronTrigger(JOB_NAME,
                        CloudCenter.getInstance().acquireConf("market.analyze.config.detect", DEFAULT_DETECT_CRON)))
                .jobDataMap(new JobDataMap())
                .cleanExist(true)
                .build();
        ScheduleJobManager.getInstance().addJobWithoutException(jobShell);
    }

    /**
     * Only the name and group are set here. They must stay equal to those used in startJob for the
     * removal to reach the same job.
     */
    public static void stopJob() {
        FineScheduleJobShell jobShell = FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(JOB_GROUP)
                .build();
        ScheduleJobManager.getInstance().removeJobWithoutException(jobShell);
    }
}
