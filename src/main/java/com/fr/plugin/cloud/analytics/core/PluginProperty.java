/*
 * Holds the submit and all-info URLs, which are read once when the eager singleton is built. A
 * test flag in plugin.properties chooses their source: the properties file when the flag is true,
 * the cloud conf otherwise. Both sources use the same keys and the same built-in defaults.
 */
package com.fr.plugin.cloud.analytics.core;

import com.fr.general.CloudCenter;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.core.utils.ConfigUtils;

import java.io.InputStream;
import java.util.Properties;

public class PluginProperty {
    private static final String CLOUD_SUBMIT_URL = "https://market.vendor.example/api/v1/analyze/upload/submit";
    private static final String CLOUD_ALL_INFO_URL = "https://market.vendor.example/api/v1/analyze/app/all_info";

    private String submitUrl;
    private String allInfoUrl;

    private boolean isTest;
    private final static PluginProperty INSTANCE = new PluginProperty();

    private void initProperties() {
        Properties prop = new Properties();
        try (InputStream inputStream = ConfigUtils.getConfigInputStream("plugin.properties")) {
            prop.load(inputStream);
            FineLoggerFactory.getLogger().debug(prop.toString());
            // Only the text true, in any letter case, enables test mode, and a missing key gives
            // false.
            isTest = Boolean.parseBoolean(prop.getProperty("isTest", String.valueOf(false)));
            submitUrl = isTest ? prop.getProperty("market.analyze.upload.submit", CLOUD_SUBMIT_URL) : CloudCenter.getInstance().acquireConf("market.analyze.upload.submit", CLOUD_SUBMIT_URL);
            allInfoUrl = isTest ? prop.getProperty("market.analyze.app.allInfo", CLOUD_ALL_INFO_URL) : CloudCenter.getInstance().acquireConf("market.analyze.app.allInfo", CLOUD_ALL_INFO_URL);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("error occur during read property, property will reset", e);
            submitUrl = CLOUD_SUBMIT_URL;
            allInfoUrl = CLOUD_ALL_INFO_URL;
        }
    }

    private PluginProperty() {
        initProperties();
    }

    public static PluginProperty getProperty() {
        return INSTANCE;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }

    public String getAllInfoUrl() {
        return allInfoUrl;
    }

    public boolean isTest() {
        return isTest;
    }

}
