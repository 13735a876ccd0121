// Stand-in of the host: whether the server may reach the cloud center; seeded from the
// "cloudCenterConfig" map of host.json.
package com.fr.general;

import com.fr.config.DefaultConfiguration;
import com.fr.workspace.simple.HostData;

public class CloudCenterConfig extends DefaultConfiguration {

    private static volatile CloudCenterConfig instance;

    private boolean online;

    public static CloudCenterConfig getInstance() {
        if (instance == null) {
            synchronized (CloudCenterConfig.class) {
                if (instance == null) {
                    CloudCenterConfig config = new CloudCenterConfig();
                    config.online = Boolean.TRUE.equals(HostData.map("cloudCenterConfig").get("online"));
                    instance = config;
                }
            }
        }
        return instance;
    }

    public boolean isOnline() {
        return online;
    }
}
