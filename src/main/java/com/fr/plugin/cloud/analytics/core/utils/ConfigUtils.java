/*
 * Opens configuration files that are bundled with the plugin, looking them up on the classpath
 * under one fixed directory.
 */
package com.fr.plugin.cloud.analytics.core.utils;

import com.fr.stable.StableUtils;

import java.io.InputStream;

public class ConfigUtils {

    private static final String CONFIG_DIR = "com/fr/plugin/cloud/analytics";

    /**
     * 插件自带的配置文件，不存在时为null
     */
    public static InputStream getConfigInputStream(String name) {
        // Uses this class's own class loader, so lookups resolve against the plugin's packaged
        // resources.
        return ConfigUtils.class.getClassLoader().getResourceAsStream(StableUtils.pathJoin(CONFIG_DIR, name));
    }
}
