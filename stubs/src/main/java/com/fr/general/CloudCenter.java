// Stand-in of the host: settings the vendor's cloud center hands the server; here the "cloudCenter"
// map of host.json.
package com.fr.general;

import com.fr.workspace.simple.HostData;

public class CloudCenter {

    private static final CloudCenter INSTANCE = new CloudCenter();

    public static CloudCenter getInstance() {
        return INSTANCE;
    }

    public String acquireConf(String key, String defaultValue) {
        Object value = HostData.map("cloudCenter").get(key);
        return value == null ? defaultValue : value.toString();
    }
}
