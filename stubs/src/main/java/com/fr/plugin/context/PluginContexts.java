// Stand-in of the host: the context of the plug-in that calls.
package com.fr.plugin.context;

import java.util.HashMap;

public class PluginContexts {

    // stand-in state: the running plug-in's context, set when the host loads it
    private static volatile PluginContext current = new PluginContext(new HashMap<String, Object>());

    public static PluginContext currentContext() {
        return current;
    }

    /**
     * Stand-in: the host names the plug-in it runs.
     */
    public static void setCurrent(PluginContext context) {
        current = context;
    }
}
