/*
 * Scheduled analytics task that reports plugin usage: each run takes every plugin context from
 * PluginManager, builds a usage map for it with a fresh PluginUsageCollector, and submits that map
 * as one metric record with ID FR-F5007. The schedule is resolved once at class load from cloud
 * configuration, defaulting to daily at 03:30. Each plugin has its own try block, so an exception
 * while collecting one plugin is logged and the other plugins are still reported.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.universal.plugin;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;

import java.util.Map;

/**
 * 插件使用情况收集
 */
public class PluginUsageCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = 8196177252351116322L;
    private static final String PLUGIN_USAGE_CRON = "0 30 3 ? * *";
    /**
     * Resolved once during class initialisation under "market.analyze.config.plugin"; later
     * configuration changes do not reach this constant.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.plugin", PLUGIN_USAGE_CRON);

    private static final String ID = "FR-F5007";

    public static final String NAME = "pluginUsage";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCron() {
        return CRON;
    }

    public boolean isMultiNodeTask() {
        return false;
    }

    @Override
    public void collect() {
        for (PluginContext context : PluginManager.getContexts()) {
            try {
                // A new collector is created per context, so no state is carried from one plugin
                // to the next.
                PluginUsageCollector collector = new PluginUsageCollector(context);
                Map<String, Object> data = collector.getPluginUsage();
                // The map returned by the collector becomes the whole payload, with empty text and
                // EMBED as the origin.
                FocusPoint point = FocusPoint.create(ID, "", Original.EMBED, data);
                MetricRegistry.getMetric().submit(point);
            } catch (Exception e) {
                // 一个插件的异常不能阻塞其他插件统计
                FineLoggerFactory.getLogger().warn(e.getMessage(), e);
            }
        }
    }
}
