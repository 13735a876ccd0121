/*
 * Reports the distinct class names of the configurations that ConfigExportManager holds, and how
 * many there are, as one metric record. collect gathers the names into a sorted set, puts the set
 * and its size into a fresh map and submits it. Any exception during collection is logged as a
 * warning, and nothing is sent for that run.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.universal.conf;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.analysis.export.ConfigExportManager;
import com.fr.config.DefaultConfiguration;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.log.FineLoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 注册导出的配置实体收集任务
 */
public class ConfEntityMessageCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = 8823610457703925116L;

    public static final String NAME = "confEntity";

    private static final String CONF_ENTITY_CRON = "0 30 3 ? * 1";
    /**
     * Read once at class load. "market.analyze.config.conf" overrides the weekly default.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.conf", CONF_ENTITY_CRON);

    private static final String ID = "FR-F5015";

    /**
     * 配置实体数
     */
    private static final String CONF_ENTITY_NUM = "confEntityNum";

    /**
     * 配置实体的类名，按名称排序
     */
    private static final String CONF_ENTITIES = "confEntities";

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
        try {
            // The FR and universal module collectors register these at start; each counts once.
            Set<String> entities = new TreeSet<>();
            // A TreeSet drops duplicates and sorts the names, so configurations of classes B, A, B
            // give confEntities [A, B] and confEntityNum 2. The count is of distinct classes, not
            // of configuration instances.
            for (DefaultConfiguration configuration : ConfigExportManager.getInstance().getConfigurations()) {
                entities.add(configuration.getClass().getName());
            }
            Map<String, Object> map = new HashMap<>();
            map.put(CONF_ENTITY_NUM, entities.size());
            // The set itself goes into the map, not a copy.
            map.put(CONF_ENTITIES, entities);
            MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, map));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }
}
