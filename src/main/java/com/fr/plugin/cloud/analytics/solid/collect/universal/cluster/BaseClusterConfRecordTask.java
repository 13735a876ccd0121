package com.fr.plugin.cloud.analytics.solid.collect.universal.cluster;

import com.fr.analysis.cloud.solid.SolidRecordTask;
import com.fr.cluster.ClusterBridge;
import com.fr.json.JSON;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.third.jodd.datetime.JDateTime;

/**
 * 集群配置，写入server信息
 */
public class BaseClusterConfRecordTask implements SolidRecordTask<JSONObject> {

    private static final long serialVersionUID = 6652083197314480729L;

    public static final String KEY = "cluster";
    /**
     * SolidFileEntry has no cluster entry; the configuration sits beside the per-node server info.
     */
    private static final String TARGET = "server";

    /**
     * 是否集群部署
     */
    private static final String ATTR_CLUSTER_MODE = "clusterMode";
    /**
     * 集群节点数，单机为1
     */
    private static final String ATTR_NODE_NUM = "nodeNum";

    @Override
    public String key() {
        return KEY;
    }

    /**
     * The configuration at export time; the window does not apply to it.
     */
    @Override
    public JSONObject value(JDateTime startTime, JDateTime endTime) throws Exception {
        JSONObject cluster = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        cluster.put(ATTR_CLUSTER_MODE, ClusterBridge.isClusterMode());
        cluster.put(ATTR_NODE_NUM, ClusterBridge.getView().listNodes().size());
        return cluster;
    }

    @Override
    public String target() {
        return TARGET;
    }
}
