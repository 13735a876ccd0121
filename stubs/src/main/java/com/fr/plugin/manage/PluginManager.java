// Stand-in of the host: the installed plug-ins, from the "plugins" list of host.json (each entry holds
// the descriptor's elements: id, name, version, AutoUpdate...).
package com.fr.plugin.manage;

import com.fr.plugin.context.PluginContext;
import com.fr.workspace.simple.HostData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PluginManager {

    public static List<PluginContext> getContexts() {
        List<PluginContext> contexts = new ArrayList<PluginContext>();
        for (Map<String, Object> plugin : HostData.list("plugins")) {
            contexts.add(new PluginContext(plugin));
        }
        return contexts;
    }

    /**
     * The installed plug-in with that id, or null.
     */
    public static PluginContext getContext(String id) {
        for (Map<String, Object> plugin : HostData.list("plugins")) {
            if (id.equals(plugin.get("id"))) {
                return new PluginContext(plugin);
            }
        }
        return null;
    }
}
