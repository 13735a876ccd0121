// Stand-in of the host: an installed plug-in the store has another version of.
package com.fr.decision.webservice.bean.plugin;

public class PluginStatusBean {

    private final String pluginId;

    /**
     * Stand-in: for the installed plug-in with that id.
     */
    public PluginStatusBean(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getPluginId() {
        return pluginId;
    }
}
