// Stand-in of the host: the server's market and cloud operation settings, in memory, seeded from the
// "marketConfig" map of host.json (appId, appName, appKey, autoUpload).
package com.fr.config;

import com.fr.workspace.simple.HostData;

import java.util.Map;

public class MarketConfig extends DefaultConfiguration {

    private static volatile MarketConfig instance;

    private String cloudOperationMaintenanceId;
    private String cloudOperationMaintenanceAppName;
    private String cloudOperationMaintenanceAppKey;
    private boolean cloudOperationMaintenanceAutoUpload;

    public static MarketConfig getInstance() {
        if (instance == null) {
            synchronized (MarketConfig.class) {
                if (instance == null) {
                    Map<String, Object> seed = HostData.map("marketConfig");
                    MarketConfig config = new MarketConfig();
                    config.cloudOperationMaintenanceId = (String) seed.get("appId");
                    config.cloudOperationMaintenanceAppName = (String) seed.get("appName");
                    config.cloudOperationMaintenanceAppKey = (String) seed.get("appKey");
                    config.cloudOperationMaintenanceAutoUpload = Boolean.TRUE.equals(seed.get("autoUpload"));
                    instance = config;
                }
            }
        }
        return instance;
    }

    public String getCloudOperationMaintenanceId() {
        return cloudOperationMaintenanceId;
    }

    public void setCloudOperationMaintenanceId(String id) {
        this.cloudOperationMaintenanceId = id;
    }

    public String getCloudOperationMaintenanceAppName() {
        return cloudOperationMaintenanceAppName;
    }

    public String getCloudOperationMaintenanceAppKey() {
        return cloudOperationMaintenanceAppKey;
    }

    public boolean isCloudOperationMaintenanceAutoUpload() {
        return cloudOperationMaintenanceAutoUpload;
    }
}
