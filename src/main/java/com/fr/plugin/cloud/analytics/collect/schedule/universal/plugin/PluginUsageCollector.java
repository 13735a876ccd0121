package com.fr.plugin.cloud.analytics.collect.schedule.universal.plugin;

import com.fr.plugin.cloud.analytics.collect.schedule.AbstractAnalysisData;
import com.fr.plugin.cloud.analytics.collect.schedule.AnalysisDataCollector;
import com.fr.plugin.context.PluginContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One plugin's id, name, version and whether it is active.
 */
public class PluginUsageCollector extends AnalysisDataCollector {

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String VERSION = "version";
    private static final String ACTIVE = "active";

    private final PluginContext context;
    /**
     * Filled on the first call to getPluginUsage and reused after that.
     */
    private Map<String, Object> pluginUsage = new HashMap<>();

    public PluginUsageCollector(PluginContext context) {
        this.context = context;
    }

    public Map<String, Object> getPluginUsage() {
        if (pluginUsage.isEmpty()) {
            initData();
        }
        return Collections.unmodifiableMap(pluginUsage);
    }

    private void initData() {
        append(pluginUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return ID;
            }

            @Override
            public Object value() throws Exception {
                return context.getID();
            }

            @Override
            public Object defaultValue() {
                return "";
            }
        });
        append(pluginUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return NAME;
            }

            @Override
            public Object value() throws Exception {
                return context.getName();
            }

            @Override
            public Object defaultValue() {
                return "";
            }
        });
        append(pluginUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return VERSION;
            }

            @Override
            public Object value() throws Exception {
                return context.getVersion();
            }

            @Override
            public Object defaultValue() {
                return "";
            }
        });
        append(pluginUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return ACTIVE;
            }

            @Override
            public Object value() throws Exception {
                return context.isActive();
            }

            @Override
            public Object defaultValue() {
                return false;
            }
        });
    }
}
