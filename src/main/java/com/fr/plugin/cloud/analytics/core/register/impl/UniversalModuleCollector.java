/*
 * Registers the collection, export and entity-structure tasks shared by all deployments, plus a
 * long list of platform configuration singletons for export, and removes the tasks again on stop.
 * Unlike the BI and FR collectors, start has no module check and no switch, so everything here is
 * registered whenever start is called. Record tasks go to
 * CloudAnalysisManager.registerRecordService, sending tasks to registerExportService, and
 * structure tasks to SolidRecordManager. stop walks the same groups in the same order, keyed by
 * name strings. The configurations added by registerConfig are not removed in stop.
 */
package com.fr.plugin.cloud.analytics.core.register.impl;

import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.analysis.cloud.solid.SolidRecordManager;
import com.fr.analysis.export.ConfigExportManager;
import com.fr.base.ServerConfig;
import com.fr.cluster.engine.base.FineClusterConfig;
import com.fr.config.EmailServerConfig;
import com.fr.config.MarketConfig;
import com.fr.data.impl.config.LifecycleConfig;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.config.BackupConfig;
import com.fr.decision.config.FSConfig;
import com.fr.decision.config.IntelliReleaseConfig;
import com.fr.decision.config.LogCleanConfig;
import com.fr.decision.config.LoginLockConfig;
import com.fr.decision.config.LoginVerificationConfig;
import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.decision.config.PreventSqlInjConfig;
import com.fr.decision.config.PrewarningConfig;
import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.config.UserRemindConfig;
import com.fr.decision.config.WatermarkConfig;
import com.fr.decision.fileserver.FileServerConfig;
import com.fr.file.CacheConfig;
import com.fr.file.ConnectionConfig;
import com.fr.general.log.Log4jConfig;
import com.fr.plugin.cloud.analytics.collect.schedule.universal.authority.AuthorityAssignCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.universal.cluster.ClusterConfCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.universal.conf.ConfEntityMessageCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.universal.connection.ConnectionCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.universal.container.ContainerMessageCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.universal.customer.CustomerMessageCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.universal.dataset.DataSetUsageCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.universal.function.FunctionPossessCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.universal.plugin.PluginUsageCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.universal.realtime.RealTimeUsageCollectTask;
import com.fr.plugin.cloud.analytics.collect.schedule.universal.user.UserManagementCollectTask;
import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.plugin.cloud.analytics.core.register.ModuleCollector;
import com.fr.plugin.cloud.analytics.export.ConsumePointExportTask;
import com.fr.plugin.cloud.analytics.export.ErrorRecordExportTask;
import com.fr.plugin.cloud.analytics.export.ExecuteMessageExportTask;
import com.fr.plugin.cloud.analytics.export.ExecuteSqlMessageExportTask;
import com.fr.plugin.cloud.analytics.export.FocusPointExportTask;
import com.fr.plugin.cloud.analytics.export.GCRecordExportTask;
import com.fr.plugin.cloud.analytics.export.PackageInfoExportTask;
import com.fr.plugin.cloud.analytics.export.ProcessLogExportTask;
import com.fr.plugin.cloud.analytics.export.RealTimeUsageExportTask;
import com.fr.plugin.cloud.analytics.export.RecordOperateExportTask;
import com.fr.plugin.cloud.analytics.solid.collect.universal.cluster.BaseClusterConfRecordTask;
import com.fr.plugin.cloud.analytics.solid.collect.universal.customer.BaseCustomerRecordTask;
import com.fr.plugin.cloud.analytics.solid.collect.universal.function.BaseFunctionRecordTask;
import com.fr.plugin.cloud.analytics.solid.collect.universal.server.BaseServerRecordTask;
import com.fr.plugin.cloud.analytics.solid.collect.universal.system.BaseSystemRecordTask;
import com.fr.plugin.cloud.analytics.solid.collect.universal.template.BaseTemplateRecordTask;
import com.fr.schedule.base.config.ScheduleSettingConfig;
import com.fr.security.WebSecurityConfig;
import com.fr.store.StateServerConfig;
import com.fr.update.cron.config.CronUpdateConfig;

public class UniversalModuleCollector implements ModuleCollector {

    /**
     * The order is configuration, record tasks, export tasks, then structure tasks. An exception
     * from any call propagates out of start and leaves the earlier registrations in place, since
     * nothing here rolls them back.
     */
    @Override
    public void start() throws Exception {
        // 在ConfigExportManager注册需要导出的配置类
        registerConfig();
        // 在CloudAnalysisManager注册收集逻辑
        CloudAnalysisManager.registerRecordService(new AuthorityAssignCollectTask());
        // These nine record tasks and the two cluster-group tasks below appear in stop's first two
        // groups with one name each, in the same order. Keep that order when adding a task so the
        // two lists stay easy to compare.
        CloudAnalysisManager.registerRecordService(new ConfEntityMessageCollectTask());
        CloudAnalysisManager.registerRecordService(new ContainerMessageCollectTask());
        CloudAnalysisManager.registerRecordService(new CustomerMessageCollectTask());
        CloudAnalysisManager.registerRecordService(new DataSetUsageCollectTask());
        CloudAnalysisManager.registerRecordService(new FunctionPossessCollectTask());
        CloudAnalysisManager.registerRecordService(new PluginUsageCollectTask());
        CloudAnalysisManager.registerRecordService(new RealTimeUsageCollectTask());
        CloudAnalysisManager.registerRecordService(new UserManagementCollectTask());

        // 集群信息
        CloudAnalysisManager.registerRecordService(new ClusterConfCollectTask());
        CloudAnalysisManager.registerRecordService(new ConnectionCollectTask());

        // 在CloudAnalysisManager注册导出信息
        CloudAnalysisManager.registerExportService(new ConsumePointExportTask());
        // Ten sending tasks are registered in this group, and stop's third group lists ten names
        // for them.
        CloudAnalysisManager.registerExportService(new ErrorRecordExportTask());
        CloudAnalysisManager.registerExportService(new ExecuteMessageExportTask());
        CloudAnalysisManager.registerExportService(new ExecuteSqlMessageExportTask());
        CloudAnalysisManager.registerExportService(new FocusPointExportTask());
        CloudAnalysisManager.registerExportService(new GCRecordExportTask());
        CloudAnalysisManager.registerExportService(new PackageInfoExportTask());
        CloudAnalysisManager.registerExportService(new ProcessLogExportTask());
        CloudAnalysisManager.registerExportService(new RealTimeUsageExportTask());
        CloudAnalysisManager.registerExportService(new RecordOperateExportTask());

        // 实体结构信息
        SolidRecordManager.registerRecordService(new BaseCustomerRecordTask());
        // Six structure tasks go to SolidRecordManager instead of CloudAnalysisManager. stop
        // removes them with unregisterRecordService in the same order, ending with the cluster
        // one.
        SolidRecordManager.registerRecordService(new BaseFunctionRecordTask());
        SolidRecordManager.registerRecordService(new BaseServerRecordTask());
        SolidRecordManager.registerRecordService(new BaseSystemRecordTask());
        SolidRecordManager.registerRecordService(new BaseTemplateRecordTask());
        SolidRecordManager.registerRecordService(new BaseClusterConfRecordTask());
    }

    /**
     * Each unregister call takes a name, so a task leaves its registry only if the string matches
     * the name it registered under. Only FunctionPossessCollectTask is referenced by its constant;
     * the rest are literals that must be updated by hand when a task is renamed.
     */
    @Override
    public void stop() throws Exception {
        // cloudAnalysis服务全局注销
        CloudAnalysisManager.unregisterService("authorityAssign");
        CloudAnalysisManager.unregisterService("confEntity");
        CloudAnalysisManager.unregisterService("containerMessage");
        CloudAnalysisManager.unregisterService("customerMessage");
        CloudAnalysisManager.unregisterService("dataSetUsage");
        CloudAnalysisManager.unregisterService(FunctionPossessCollectTask.NAME);
        CloudAnalysisManager.unregisterService("pluginUsage");
        CloudAnalysisManager.unregisterService("realTime");
        CloudAnalysisManager.unregisterService("userManagement");

        // The cluster and connection collection tasks, which start registers under its cluster
        // comment.
        CloudAnalysisManager.unregisterService("clusterConf");
        CloudAnalysisManager.unregisterService("connection");

        // Export tasks are removed through the same unregisterService call used for the record
        // tasks; no separate export-removal method is used here.
        CloudAnalysisManager.unregisterService("consumePoint");
        CloudAnalysisManager.unregisterService("errorRecord");
        CloudAnalysisManager.unregisterService("execute");
        CloudAnalysisManager.unregisterService("executeSql");
        CloudAnalysisManager.unregisterService("focusPoint");
        CloudAnalysisManager.unregisterService("gcRecord");
        CloudAnalysisManager.unregisterService("package");
        CloudAnalysisManager.unregisterService("processLog");
        CloudAnalysisManager.unregisterService("realTime");
        CloudAnalysisManager.unregisterService("recordOperate");

        // 实体结构信息全局注销
        SolidRecordManager.unregisterRecordService("baseCustomer");
        SolidRecordManager.unregisterRecordService("baseFunction");
        SolidRecordManager.unregisterRecordService("baseServer");
        SolidRecordManager.unregisterRecordService("baseSystem");
        SolidRecordManager.unregisterRecordService("baseTemplate");

        // The cluster structure task is removed under this shorter name, which does not follow the
        // base prefix used by the five above.
        SolidRecordManager.unregisterRecordService("cluster");
    }

    /**
     * Registers platform, decision, security, scheduling and cluster configuration singletons with
     * ConfigExportManager. Because start has no gate, this runs on every call to start.
     */
    private void registerConfig() {
        ConfigExportManager manager = ConfigExportManager.getInstance();
        manager.register(BackupConfig.getInstance());
        manager.register(CacheConfig.getInstance());
        // The plugin's own settings are exported alongside the platform ones, including the BI and
        // FR collection switches that the other collectors read.
        manager.register(CloudAnalyticsConfig.getInstance());
        manager.register(ConnectionConfig.getInstance());
        manager.register(EmailServerConfig.getInstance());
        manager.register(FSConfig.getInstance());
        manager.register(FineClusterConfig.getInstance());
        manager.register(FileServerConfig.getInstance());
        manager.register(FineClusterConfig.getInstance());
        manager.register(IntelliReleaseConfig.getInstance());
        manager.register(LifecycleConfig.getInstance());
        manager.register(Log4jConfig.getInstance());
        manager.register(LogCleanConfig.getInstance());
        manager.register(LoginLockConfig.getInstance());
        manager.register(LoginVerificationConfig.getInstance());
        manager.register(MarketConfig.getInstance());
        manager.register(PasswordStrategyConfig.getInstance());
        manager.register(PreventSqlInjConfig.getInstance());
        manager.register(PrewarningConfig.getInstance());
        manager.register(ScheduleSettingConfig.getInstance());
        manager.register(ServerConfig.getInstance());
        manager.register(StateServerConfig.getInstance());
        manager.register(TemplateAuthConfig.getInstance());
        manager.register(UserDataSetConfig.getInstance());
        manager.register(WatermarkConfig.getInstance());
        manager.register(WebSecurityConfig.getInstance());
        manager.register(CronUpdateConfig.getInstance());
        manager.register(AppearanceConfig.getInstance());
        manager.register(UserRemindConfig.getInstance());
    }

}
