// Stand-in of the host: an installed plug-in as the plug-in service lists it.
package com.fr.decision.webservice.bean.plugin;

import java.util.Map;

public class InstallationPluginBean {

    private final String id;
    private final String name;
    private final String version;

    /**
     * Stand-in: from an entry of the "plugins" list of host.json.
     */
    public InstallationPluginBean(Map<String, Object> descriptor) {
        this.id = (String) descriptor.get("id");
        this.name = (String) descriptor.get("name");
        this.version = (String) descriptor.get("version");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
