package com.fr.plugin.cloud.analytics.collect.schedule;

/**
 * 一项统计数据：键、取值，取值失败时的默认值
 */
public abstract class AbstractAnalysisData {

    public abstract String key();

    public abstract Object value() throws Exception;

    /**
     * No value unless the item names one.
     */
    public Object defaultValue() {
        return null;
    }
}
