/*
 * Registers the BI analytics tasks with the cloud-analysis and solid-record managers, and removes
 * them by name on stop. Nothing is registered unless the platform has the BI module and the BI
 * collection switch in CloudAnalyticsConfig is on. start checks both conditions before any
 * registration. stop has no such check, so it runs its removals even when start returned early.
 */
package com.fr.plugin.cloud.analytics.core.register.impl;

import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.analysis.cloud.CloudAnalysisModule;
import com.fr.analysis.cloud.solid.SolidRecordManager;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.directory.BIDirectoryUsageCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.BIExecuteCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.BIHoneypotCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.BILogHoneypotCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.BIScheduleUsageCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.ScheduleJarCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.user.BIUserUsageCollectTask;
import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.plugin.cloud.analytics.core.register.ModuleCollector;
import com.fr.plugin.cloud.analytics.solid.collect.bi.BITemplateRecordTask;

public class BIModuleCollector implements ModuleCollector {

    /**
     * Collection tasks go to registerRecordService, sending tasks to registerExportService, and
     * the template structure task to SolidRecordManager. These are three separate registries, and
     * stop clears each one.
     */
    @Override
    public void start() throws Exception {
        // 如果没有注册BI模块，则返回
        if (!CloudAnalysisManager.getRegisteredCloudAnalysisModule().contains(CloudAnalysisModule.BI)) {
            return;
        }
        // BI模块收集开关
        if (!CloudAnalyticsConfig.getInstance().getBIModuleCollect()) {
            return;
        }
        // cloudAnalysis注册
        CloudAnalysisManager.registerRecordService(new ScheduleJarCollectTask());
        CloudAnalysisManager.registerRecordService(new BIUserUsageCollectTask());
        CloudAnalysisManager.registerRecordService(new BIScheduleUsageCollectTask());
        CloudAnalysisManager.registerRecordService(new BIDirectoryUsageCollectTask());

        // 发送信息
        CloudAnalysisManager.registerExportService(new BIHoneypotCollectTask());
        CloudAnalysisManager.registerExportService(new BIExecuteCollectTask());
        CloudAnalysisManager.registerExportService(new BILogHoneypotCollectTask());

        // 实体结构信息
        SolidRecordManager.registerRecordService(new BITemplateRecordTask());
    }

    /**
     * Removal is keyed by the string passed, so a task is removed only if its string here equals
     * the name it registered under. Only ScheduleJarCollectTask is referenced through its own
     * constant; renaming any other task means editing its literal by hand.
     */
    @Override
    public void stop() throws Exception {
        CloudAnalysisManager.unregisterService(ScheduleJarCollectTask.NAME);
        CloudAnalysisManager.unregisterService("BIUserUsage");
        CloudAnalysisManager.unregisterService("BIScheduleUsage");
        CloudAnalysisManager.unregisterService("BIDirectoryUsage");
        CloudAnalysisManager.unregisterService("honeypot");
        CloudAnalysisManager.unregisterService("BIExecute");
        CloudAnalysisManager.unregisterService("logpoint");
        SolidRecordManager.unregisterRecordService("BITemplate");


    }

}
