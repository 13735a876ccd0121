/*
 * Turns one plugin's context into a four-entry map for usage reporting. The context is fixed at
 * construction and read again on every getPluginUsage call, so each map shows the plugin's state
 * at that moment.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.universal.plugin;

import com.fr.plugin.context.PluginContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One plugin's id, name, version and whether it is active.
 */
public class PluginUsageCollector {

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String VERSION = "version";
    private static final String ACTIVE = "active";

    private final PluginContext context;

    public PluginUsageCollector(PluginContext context) {
        this.context = context;
    }

    public Map<String, Object> getPluginUsage() {
        Map<String, Object> pluginUsage = new HashMap<>();
        pluginUsage.put(ID, context.getID());
        pluginUsage.put(NAME, context.getName());
        pluginUsage.put(VERSION, context.getVersion());
        pluginUsage.put(ACTIVE, context.isActive());
        // The returned map is a read-only view, so callers cannot add or change entries.
        return Collections.unmodifiableMap(pluginUsage);
    }
}
