// Stand-in of the host: a plug-in offered by the plug-in store.
package com.fr.decision.webservice.bean.plugin;

import java.util.Map;

public class StorePluginBean {

    private final String version;

    /**
     * Stand-in: from an entry of the "storePlugins" list of host.json.
     */
    public StorePluginBean(Map<String, Object> entry) {
        this.version = (String) entry.get("version");
    }

    public String getVersion() {
        return version;
    }
}
