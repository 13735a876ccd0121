// Stand-in of the host: the scheduled-update settings, in memory, seeded from the "cronUpdateConfig" map of
// host.json (update task type key, e.g. "plugins" -> whether it updates automatically).
package com.fr.update.cron.config;

import com.fr.config.DefaultConfiguration;
import com.fr.workspace.simple.HostData;

import java.util.HashMap;
import java.util.Map;

public class CronUpdateConfig extends DefaultConfiguration {

    private static volatile CronUpdateConfig instance;

    private final Map<String, Boolean> autoUpdate = new HashMap<String, Boolean>();

    public static CronUpdateConfig getInstance() {
        if (instance == null) {
            synchronized (CronUpdateConfig.class) {
                if (instance == null) {
                    CronUpdateConfig config = new CronUpdateConfig();
                    for (Map.Entry<String, Object> entry : HostData.map("cronUpdateConfig").entrySet()) {
                        config.autoUpdate.put(entry.getKey(), Boolean.TRUE.equals(entry.getValue()));
                    }
                    instance = config;
                }
            }
        }
        return instance;
    }

    public boolean isAutoUpdate(String key) {
        return Boolean.TRUE.equals(autoUpdate.get(key));
    }
}
