// Stand-in of the host: the configurations exported with the analysis data.
package com.fr.analysis.export;

import com.fr.config.DefaultConfiguration;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConfigExportManager {

    private static final ConfigExportManager INSTANCE = new ConfigExportManager();

    // stand-in state: the registered configurations
    private final Set<DefaultConfiguration> configurations = new CopyOnWriteArraySet<DefaultConfiguration>();

    public static ConfigExportManager getInstance() {
        return INSTANCE;
    }

    public void register(DefaultConfiguration configuration) {
        configurations.add(configuration);
    }

    /**
     * The registered configurations, each once.
     */
    public Set<DefaultConfiguration> getConfigurations() {
        return Collections.unmodifiableSet(configurations);
    }

    /**
     * Forgets every registered configuration.
     */
    public void unregister() {
        configurations.clear();
    }
}
