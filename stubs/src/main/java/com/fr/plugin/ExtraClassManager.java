// Stand-in of the host: the extensions plug-ins mount, by their extension name.
package com.fr.plugin;

import com.fr.plugin.injectable.PluginSingleInjection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtraClassManager {

    private static final ExtraClassManager INSTANCE = new ExtraClassManager();

    // stand-in state: the mounted injections
    private final Map<String, List<PluginSingleInjection>> injections = new ConcurrentHashMap<String, List<PluginSingleInjection>>();

    public static ExtraClassManager getInstance() {
        return INSTANCE;
    }

    public void mount(PluginSingleInjection injection) {
        injections.computeIfAbsent(injection.getName(), k -> new CopyOnWriteArrayList<PluginSingleInjection>()).add(injection);
    }
}
