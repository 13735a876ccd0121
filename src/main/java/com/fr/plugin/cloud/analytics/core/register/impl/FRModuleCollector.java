/*
 * Registers the report (FR) analytics tasks and exports a set of report configuration singletons,
 * but only when the FR analysis module is registered and the FR collection switch in
 * CloudAnalyticsConfig is on. start adds the configurations to ConfigExportManager first, then
 * five record tasks, then the single export task. stop removes the six tasks by name and leaves
 * the configuration registrations in place.
 */
package com.fr.plugin.cloud.analytics.core.register.impl;

import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.analysis.cloud.CloudAnalysisModule;
import com.fr.analysis.export.ConfigExportManager;
import com.fr.base.ChartEmptyDataStyleConf;
import com.fr.base.CustomConfig;
import com.fr.config.PrintConfig;
import com.fr.plugin.cloud.analytics.collect.schedule.fr.directory.DirectoryUsageCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.fr.recommend.SqlFrequencyCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.fr.schedule.ScheduleUsageCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.fr.template.TemplateInfoCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.fr.workflow.WorkflowUsageCollectTask;
import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.plugin.cloud.analytics.core.register.ModuleCollector;
import com.fr.plugin.cloud.analytics.export.RecordWriteExportTask;
import com.fr.report.restriction.config.TempRestrictionConfig;
import com.fr.web.attr.ReportWebAttr;

public class FRModuleCollector implements ModuleCollector {

    @Override
    public void start() throws Exception {
        //如果没有注册CloudAnalysisModule.FR分析服务，则返回
        if (!CloudAnalysisManager.getRegisteredCloudAnalysisModule().contains(CloudAnalysisModule.FR)){
            // Returning here also skips registerConfig, so these configurations are exported only
            // when FR collection actually runs.
            return;
        }
        // FR密点收集开关
        if (!CloudAnalyticsConfig.getInstance().getFRModuleCollect()) {
            return;
        }

        // 配置项注册
        registerConfig();

        // 核心逻辑：注册需要收集的信息
        CloudAnalysisManager.registerRecordService(new DirectoryUsageCollectTask());
        CloudAnalysisManager.registerRecordService(new ScheduleUsageCollectTask());
        CloudAnalysisManager.registerRecordService(new TemplateInfoCollectTask());
        CloudAnalysisManager.registerRecordService(new WorkflowUsageCollectTask());
        CloudAnalysisManager.registerRecordService(new SqlFrequencyCollectTask());

        // 发送信息
        CloudAnalysisManager.registerExportService(new RecordWriteExportTask());
    }

    /**
     * Every call passes a name rather than an instance. SqlFrequencyCollectTask is the only one
     * referenced through its own constant, so the other literals must be kept equal to the names
     * their tasks register under.
     */
    @Override
    public void stop() throws Exception {
        CloudAnalysisManager.unregisterService("directoryUsage");
        CloudAnalysisManager.unregisterService("scheduleUsage");
        CloudAnalysisManager.unregisterService("tplInfo");
        CloudAnalysisManager.unregisterService("workflowUsage");
        CloudAnalysisManager.unregisterService(SqlFrequencyCollectTask.NAME);
        CloudAnalysisManager.unregisterService("recordWrite");
    }

    /**
     * Adds five report-side configuration singletons to ConfigExportManager. It is called only
     * from start, after both gates have passed.
     */
    private void registerConfig() {
        ConfigExportManager manager = ConfigExportManager.getInstance();

        // 图表配置
        manager.register(ChartEmptyDataStyleConf.getInstance());

        manager.register(CustomConfig.getInstance());

        manager.register(PrintConfig.getInstance());

        // 模板web属性
        manager.register(ReportWebAttr.getInstance());

        // 数据防护限制
        manager.register(TempRestrictionConfig.getInstance());
    }

}
