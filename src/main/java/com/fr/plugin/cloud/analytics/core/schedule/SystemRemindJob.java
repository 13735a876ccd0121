/*
 * Monthly reminder that summarizes the previous calendar month for super-role users. run builds
 * that month's start and end, then reads two template-record counts from BaseTemplateRecordTask
 * and a down-time count from BaseSystemCollector over that range. It sends one localized message
 * when either total is above zero. Process-log records bracket the work, and the systemRemind
 * setting can disable run without unscheduling it. startJob and stopJob add and remove the job
 * under a fixed name and group.
 */
package com.fr.plugin.cloud.analytics.core.schedule;

import com.fr.cluster.core.ClusterNode;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.cloud.analytics.core.utils.TriggerUtils;
import com.fr.plugin.cloud.analytics.solid.collect.universal.system.BaseSystemCollector;
import com.fr.plugin.cloud.analytics.solid.collect.universal.template.BaseTemplateRecordTask;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.stable.StringUtils;
import com.fr.third.jodd.datetime.JDateTime;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;

public class SystemRemindJob extends FineScheduleJob {

    private static final String JOB_NAME = "systemRemind";
    private static final String JOB_GROUP = "CloudAnalytics";
    /**
     * Quartz cron for 05:00:00 on day 1 of every month, so the month that run looks back on is
     * already complete.
     */
    private static final String DEFAULT_REMIND_CRON = "0 0 5 1 * ?";

    /**
     * Keys read from the JSON object that BaseTemplateRecordTask.value returns.
     */
    private static final String ATTR_TEMPLATE_BELOW_THIRTY = "tNumBelowThirty";
    private static final String ATTR_TEMPLATE_ABOVE_THIRTY = "tNumAboveThirty";

    /**
     * Passed unchanged as the fourth placeholder value of the reminder text.
     */
    private static final String CONSUME_TIME_STATISTICS = "10";

    public SystemRemindJob() {
    }

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        boolean systemRemind = CloudAnalyticsConfig.getInstance().getSystemRemind();
        if (!systemRemind) {
            return;
        }
        // 记录运行流水
        MetricRegistry.getMetric().submit(ProcessLog.build("Start remind executor of schedule job"));
        // 上个月第一天到上个月最后一天
        JDateTime start = new JDateTime().subMonth(1).setDay(1).setTime(0, 0, 0, 0);
        JDateTime end = new JDateTime().setDay(1).subDay(1).setTime(23, 59, 59, 999);

        long tNumBelowThirty;
        long tNumAboveThirty;
        try {
            JSONObject data = new BaseTemplateRecordTask().value(start, end);
            // optLong yields 0 for a missing key, so an absent count adds nothing to the total.
            tNumBelowThirty = data.optLong(ATTR_TEMPLATE_BELOW_THIRTY);
            tNumAboveThirty = data.optLong(ATTR_TEMPLATE_ABOVE_THIRTY);
            // After this addition tNumBelowThirty holds the sum of both counts. That sum is what
            // the condition and the message use.
            tNumBelowThirty += tNumAboveThirty;
        } catch (Exception e) {
            // A failed template query counts as zero templates, so only down times can still
            // trigger the message. tNumAboveThirty is not read after this point.
            tNumBelowThirty = 0L;
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }

        // This call sits outside the try, so an exception here ends run before the message and
        // before the finish record.
        int downTimes = new BaseSystemCollector(start, end).getSystemInfoDetail().getDownTimes();
        // 有模板记录或宕机记录
        if (tNumBelowThirty > 0 || downTimes > 0) {
            //发送信息
            String message = InterProviderFactory.getProvider().getLocText(
                    "Dec-Intelligent_Cloud_Remind_Info",
                    new String[]{String.valueOf(start.getYear()), String.valueOf(start.getMonth()), String.valueOf(tNumBelowThirty), CONSUME_TIME_STATISTICS, String.valueOf(downTimes)});
            // The text's placeholders get, in order: the year of start, its month (JDateTime
            // months start at 1), the summed template count, the fixed CONSUME_TIME_STATISTICS
            // string and the down-time count.
            MessageService.getInstance().sendMessage2SupperRole(message, "intelligence/cloud", MessageUrlType.MODULE);
        }
        // 记录运行流水
        MetricRegistry.getMetric().submit(ProcessLog.build("Finish remind executor of schedule job"));
    }

    /**
     * The cron comes from CloudCenter's "market.analyze.config.remind" entry, with
     * DEFAULT_REMIND_CRON passed as the default.
     */
    public static void startJob() {
        FineScheduleJobShell jobShell = FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(JOB_GROUP)
                .jobDescription(StringUtils.EMPTY)
                .clazz(SystemRemindJob.class)
                .trigger(TriggerUtils.createCronTrigger(JOB_NAME,
                        CloudCenter.getInstance().acquireConf("market.analyze.config.remind", DEFAULT_REMIND_CRON)))
                .jobDataMap(new JobDataMap())
                .cleanExist(true)
                .build();
        ScheduleJobManager.getInstance().addJobWithoutException(jobShell);
    }

    /**
     * Must use the same JOB_NAME and JOB_GROUP as startJob so the removal reaches the registered
     * job.
     */
    public static void stopJob() {
        FineScheduleJobShell jobShell = FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(JOB_GROUP)
                .build();
        ScheduleJobManager.getInstance().removeJobWithoutException(jobShell);
    }
}
