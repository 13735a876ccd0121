/*
 * Bundles the system info of each node, as a JSON array, with the stop and down counts totaled
 * over all nodes. The fields are final and set only in the constructor. The array is returned as
 * stored, so any change made through the getter also shows in this object.
 */
package com.fr.plugin.cloud.analytics.solid.collect.universal.system;

import com.fr.json.JSONArray;

/**
 * 各节点的系统信息，以及所有节点合计的停机、宕机次数
 */
public class SystemInfoDetail {

    private final JSONArray systemInfoJson;
    private final int stopTimes;
    private final int downTimes;

    /**
     * The counts are taken as given, with no check for negative values.
     */
    public SystemInfoDetail(JSONArray systemInfoJson, int stopTimes, int downTimes) {
        this.systemInfoJson = systemInfoJson;
        this.stopTimes = stopTimes;
        this.downTimes = downTimes;
    }

    public JSONArray getSystemInfoJson() {
        return systemInfoJson;
    }

    public int getStopTimes() {
        return stopTimes;
    }

    public int getDownTimes() {
        return downTimes;
    }
}
