package com.fr.plugin.cloud.analytics.collect.schedule;

import com.fr.log.FineLoggerFactory;

import java.util.Map;

/**
 * 统计数据收集的基类
 */
public abstract class AnalysisDataCollector {

    /**
     * Puts the item's value under its key, or its default value when computing it throws.
     */
    protected void append(Map<String, Object> target, AbstractAnalysisData data) {
        try {
            target.put(data.key(), data.value());
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
            target.put(data.key(), data.defaultValue());
        }
    }
}
