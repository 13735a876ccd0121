// Stand-in of the host: one extension object a plug-in mounts.
package com.fr.plugin.injectable;

import java.util.Map;

public interface PluginSingleInjection {

    /**
     * The extension point's name.
     */
    String getName();

    Object getObject();

    Class<?> getObjectClass();

    String getPluginID();

    String getAttribute(String name);

    String getAttribute(String name, String defaultValue);

    Map<String, String> getAttributes();
}
