/*
 * Maps the string keys of the collected data categories to constants, each flagged for whether it
 * is gathered only in a cluster. SERVER and SYSTEM are the two that carry that flag.
 */
package com.fr.plugin.cloud.analytics.solid.core;

public enum SolidFileEntry {
    /**
     * 用户相关信息
     */
    CUSTOMER("customer", false),

    /**
     * 功能类型信息
     */
    FUNCTION("function", false),

    /**
     * server信息，分布式才进行采集
     */
    SERVER("server", true),

    /**
     * 系统信息
     */
    SYSTEM("system", true),

    /**
     * 模板信息
     */
    TEMPLATE("template", false),

    /**
     * 未定义
     */
    UNDEFINED("undefined", false);

    private String key;
    private boolean isCluster;

    SolidFileEntry(String key, boolean isCluster) {
        this.key = key;
        this.isCluster = isCluster;
    }

    /**
     * Scans the constants in declaration order; an unknown or null key matches none and yields
     * UNDEFINED, never null.
     */
    public static SolidFileEntry parse(String key) {
        for (SolidFileEntry entry : SolidFileEntry.values()) {
            if (entry.key.equals(key)) {
                return entry;
            }
        }

        return UNDEFINED;
    }

    public String getKey() {
        return this.key;
    }

    public boolean isCluster() {
        return this.isCluster;
    }
}
