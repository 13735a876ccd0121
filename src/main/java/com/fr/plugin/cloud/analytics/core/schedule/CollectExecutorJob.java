/*
 * Scheduled job that runs one named collection task. It reads "taskName" from the job's data map
 * and finds the task with that name among CloudAnalysisManager's collect tasks. It then calls that
 * task's collect method between a start and a finish process-log record. The whole run is skipped,
 * and no record is written, when scheduled buried-point collection is switched off in
 * CloudAnalyticsConfig.
 */
package com.fr.plugin.cloud.analytics.core.schedule;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.cluster.core.ClusterNode;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.module.extension.ModuleRelevant;
import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.stable.StringUtils;
import com.fr.stable.web.ServerActivator;
import com.fr.third.v2.org.quartz.JobExecutionContext;

/**
 * 采集器触发器
 */
@ModuleRelevant(activator = ServerActivator.class)
public class CollectExecutorJob extends FineScheduleJob {

    public CollectExecutorJob() {

    }

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        boolean enableScheduleCollect = CloudAnalyticsConfig.getInstance().getScheduleBuriedPointCollect();
        if (!enableScheduleCollect) {
            return;
        }
        // The name may be missing or unknown; getTaskByName then returns a no-op task, so the code
        // below never works with null.
        String taskName = (String)jobExecutionContext.getJobDetail().getJobDataMap().get("taskName");
        AnalysisCollectTask analysisCollectTask = getTaskByName(taskName);
        // 记录运行流水
        MetricRegistry.getMetric().submit(ProcessLog.build("Start collect task of schedule job: " + analysisCollectTask.getName()));
        try {
            // Catching NoClassDefFoundError as well as Exception means a task whose classes fail
            // to load still gets its finish record. Other Errors still propagate out of run.
            analysisCollectTask.collect();
        } catch (NoClassDefFoundError| Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        MetricRegistry.getMetric().submit(ProcessLog.build("Finish collect task of schedule job: " + analysisCollectTask.getName()));
    }

    /**
     * Linear search that returns the first task whose name equals taskName; if two tasks share a
     * name, the earlier one in the list wins.
     */
    private AnalysisCollectTask getTaskByName(String taskName) {
        for (AnalysisCollectTask collectTask : CloudAnalysisManager.getCollectTask()) {
            if (collectTask.getName().equals(taskName)) {
                return collectTask;
            }
        }
        // 找不到对应任务时返回一个空任务
        return new AnalysisCollectTask() {
            private static final long serialVersionUID = 2017063749267286180L;

            @Override
            public String getName() {
                return StringUtils.EMPTY;
            }

            @Override
            public String getCron() {
                return StringUtils.EMPTY;
            }

            public boolean isMultiNodeTask() {
                return false;
            }

            @Override
            public void collect() {

            }
        };
    }
}
