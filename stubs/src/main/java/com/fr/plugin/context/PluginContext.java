// Stand-in of the host: an installed plug-in.
package com.fr.plugin.context;

import com.fr.concurrent.NamedThreadFactory;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginContext {

    // stand-in state: the plug-in's descriptor
    private final PluginXml xml;

    public PluginContext(Map<String, Object> descriptor) {
        this.xml = new PluginXml(descriptor);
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
