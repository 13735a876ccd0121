// Stand-in of the host: an installed plug-in.
package com.fr.plugin.context;

import com.fr.concurrent.NamedThreadFactory;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginContext {

    // stand-in state: the plug-in's descriptor
    private final Map<String, Object> descriptor;
    private final PluginXml xml;

    public PluginContext(Map<String, Object> descriptor) {
        this.descriptor = descriptor;
        this.xml = new PluginXml(descriptor);
    }

    public String getID() {
        return (String) descriptor.get("id");
    }

    public String getName() {
        return (String) descriptor.get("name");
    }

    public String getVersion() {
        return (String) descriptor.get("version");
    }

    /**
     * Installed plug-ins are active unless their entry says "active": false.
     */
    public boolean isActive() {
        return !Boolean.FALSE.equals(descriptor.get("active"));
    }

    public PluginXml getXml() {
        return xml;
    }

    /**
     * A thread pool owned by the plug-in.
     */
    public ExecutorService newCachedThreadPool(NamedThreadFactory factory) {
        return Executors.newCachedThreadPool(factory);
    }
}
