/*
 * Implements the platform's analysis record and file-merge interfaces for the cloud analytics
 * plugin. Construction starts launch work, five scheduled jobs and a resource-update listener, and
 * clean stops the same jobs and listener and empties both task maps. Collect tasks are kept by
 * name in recordTaskMap, and each gets its own cron job in the CloudAnalyticsCollector group that
 * carries the name as taskName. Export tasks are only stored in exportTaskMap. Monthly export,
 * upload and merge are handed to TreasureExporter and TreasureManager.
 */
package com.fr.plugin.cloud.analytics.core;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.AnalysisFileFilter;
import com.fr.analysis.cloud.AnalysisFileMerge;
import com.fr.analysis.cloud.AnalysisRecordExecutor;
import com.fr.intelli.record.MetricRegistry;
import com.fr.plugin.cloud.analytics.collect.listener.resource.ResourceUpdateListener;
import com.fr.plugin.cloud.analytics.collect.listener.resource.ResourceUpdateListenerFilter;
import com.fr.plugin.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.cloud.analytics.core.schedule.CollectExecutorJob;
import com.fr.plugin.cloud.analytics.core.schedule.PluginDetectJob;
import com.fr.plugin.cloud.analytics.core.schedule.SystemRemindJob;
import com.fr.plugin.cloud.analytics.core.schedule.TreasureExportJob;
import com.fr.plugin.cloud.analytics.core.schedule.TreasureUploadCheckJob;
import com.fr.plugin.cloud.analytics.core.schedule.TreasureUploadJob;
import com.fr.plugin.cloud.analytics.core.utils.TriggerUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.third.v2.org.quartz.JobDataMap;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class CloudAnalyticsRecordExecutor implements AnalysisRecordExecutor, AnalysisFileMerge {
    private final static String ZIP_PATH = "ZIP_PATH";
    private final static String FILE_NAME = "treas";
    private final static String TREASURES_PATH = "treasures";
    private final static String ZIP_SUFFIX = CloudAnalyticsConstants.ZIP_SUFFIX;
    /**
     * Keyed by task name. A name present here also owns a scheduled job of the same name, which
     * removeTask and clean rely on.
     */
    private ConcurrentHashMap<String, AnalysisCollectTask> recordTaskMap = new ConcurrentHashMap<>(16);
    private ConcurrentHashMap<String, AnalysisExportTask> exportTaskMap = new ConcurrentHashMap<>(16);

    /**
     * Creating an instance has side effects, because init starts jobs and registers a listener, so
     * each construction runs that setup again.
     */
    public CloudAnalyticsRecordExecutor() {
        init();
    }

    private void init() {
        //注册treasures目录, 上传插件更新信息
        LaunchHelper.getInstance().start();
        //创建导出任务: 把treasure导出到zip
        TreasureExportJob.startJob();
        //创建上传任务: 上传导出的treasure
        TreasureUploadJob.startJob();
        //创建上传检查任务：检查上传状态
        TreasureUploadCheckJob.startJob();
        //创建系统提醒任务
        SystemRemindJob.startJob();
        //创建插件检测任务
        PluginDetectJob.startJob();
        //监听资源更新
        ScheduleJobManager.getInstance().registerJobListener(new ResourceUpdateListener(), new ResourceUpdateListenerFilter());
    }


    @Override
    public Collection<AnalysisCollectTask> getCollectTask() {
        // Returns the map's live values view, which reflects later additions and removals.
        return recordTaskMap.values();
    }

    @Override
    public Collection<AnalysisExportTask> getExportTask() {
        return exportTaskMap.values();
    }

    @Override
    public boolean checkRecordTaskExist(String name) {
        return recordTaskMap.containsKey(name);
    }

    @Override
    public boolean checkExportTaskExist(String name) {
        return exportTaskMap.containsKey(name);
    }

    @Override
    public void addRecordTask(AnalysisCollectTask collectTask) {
        String key = collectTask.getName();
        String cron = collectTask.getCron();
        // putIfAbsent returns null only for a new name, so a duplicate name keeps the first task
        // and its cron, and no job is rescheduled.
        if (recordTaskMap.putIfAbsent(key, collectTask) == null) {
            JobDataMap jobDataMap = new JobDataMap();
            // The task name is passed to the job as taskName, matching both the map key and the
            // job name.
            jobDataMap.put("taskName", key);
            ScheduleJobManager.getInstance().addJobWithoutException(FineScheduleJobShell.newBuilder()
                    .name(key)
                    .group("CloudAnalyticsCollector")
                    .jobDescription("")
                    .clazz(CollectExecutorJob.class)
                    .trigger(TriggerUtils.createCronTrigger(key, cron))
                    .jobDataMap(jobDataMap)
                    .cleanExist(true)
                    .build());
        }
    }

    @Override
    public void addExportTask(AnalysisExportTask analysisExportTask) {
        exportTaskMap.putIfAbsent(analysisExportTask.getName(), analysisExportTask);
    }

    @Override
    public void removeTask(String name) {
        // A name is looked up as a collect task first. The export map is tried only when nothing
        // was removed here, so a name in both maps loses just its collect task on one call.
        if (recordTaskMap.remove(name) != null) {
            ScheduleJobManager.getInstance().removeJobWithoutException(FineScheduleJobShell.newBuilder()
                    .name(name)
                    .group("CloudAnalyticsCollector")
                    .build());
        } else {
            exportTaskMap.remove(name);
        }
    }

    @Override
    public void manual() {
        JobDataMap jobDataMap = new JobDataMap();
        // The one-off export job receives ZIP_PATH set to the treasures folder name and always
        // uses the same fixed job name.
        jobDataMap.put(ZIP_PATH, TREASURES_PATH);
        ScheduleJobManager.getInstance().addJobWithoutException(FineScheduleJobShell.newBuilder()
                .name("treasureExportOnce")
                .group("CloudAnalytics")
                .jobDescription("")
                .clazz(TreasureExportJob.class)
                .trigger(TriggerUtils.createOnceTrigger("treasureExportOnce"))
                .jobDataMap(jobDataMap)
                .cleanExist(true)
                .build());
    }


    @Override
    public void exportSpecificMonth(int year, int month) {
        // For month 3 the logged name is treas, then the year, then 03, then ZIP_SUFFIX, because
        // %02d pads single-digit months to two digits.
        MetricRegistry.getMetric().submit(ProcessLog.build("Start download: " + FILE_NAME + year + String.format("%02d", month) + ZIP_SUFFIX));
        TreasureExporter.getInstance().exportIfAbsent(year, month);
    }

    @Override
    public void uploadSpecificMonth(int year, int month) {
        TreasureManager.getInstance().upload(year, month, false);
    }

    @Override
    public void clean() {
        // Jobs are removed before the map is cleared, since the job names to remove come from the
        // map's values.
        for (AnalysisCollectTask value : recordTaskMap.values()) {
            ScheduleJobManager.getInstance().removeJobWithoutException(FineScheduleJobShell.newBuilder()
                    .name(value.getName())
                    .group("CloudAnalyticsCollector")
                    .build());
        }
        recordTaskMap.clear();
        exportTaskMap.clear();
        // Stops the five jobs started in init and unregisters the listener by its NAME.
        TreasureExportJob.stopJob();
        TreasureUploadJob.stopJob();
        TreasureUploadCheckJob.stopJob();
        SystemRemindJob.stopJob();
        PluginDetectJob.stopJob();
        ScheduleJobManager.getInstance().unregisterJobListener(ResourceUpdateListener.NAME);
    }

    @Override
    public String merge(AnalysisFileFilter analysisFileFilter) {
        return TreasureManager.getInstance().merge(analysisFileFilter);
    }

}
