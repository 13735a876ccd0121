/*
 * Reports once per scheduled run whether the server is in cluster mode and how many nodes the
 * cluster view lists, as one metric record under ID. collect builds a fresh map and hands one
 * AbstractAnalysisData per key to the inherited append, which receives each entry's key, value
 * callback and fallback. It then submits the map through MetricRegistry as an embedded FocusPoint.
 * getCron supplies the schedule and getName the task name.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.universal.cluster;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.cluster.ClusterBridge;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.plugin.cloud.analytics.collect.schedule.AbstractAnalysisData;
import com.fr.plugin.cloud.analytics.collect.schedule.AnalysisDataCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * 集群配置收集任务
 */
public class ClusterConfCollectTask extends AnalysisDataCollector implements AnalysisCollectTask {

    private static final long serialVersionUID = -7215304928437715920L;

    public static final String NAME = "clusterConf";

    /**
     * Quartz-style fields: second 0, minute 30, hour 3, any day of month, every month, day-of-week
     * 1.
     */
    private static final String CLUSTER_CONF_CRON = "0 30 3 ? * 1";
    /**
     * Read once at class load. "market.analyze.config.cluster" overrides the weekly default.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.cluster", CLUSTER_CONF_CRON);

    private static final String ID = "FR-F5014";

    /**
     * Fallback for the node count. As a long it becomes a boxed Long, while a successful count
     * from size() is a boxed Integer, so the record's value type differs between the two cases.
     */
    private static final long ERROR_NUM = -1L;

    /**
     * 是否集群部署
     */
    private static final String CLUSTER_MODE = "clusterMode";

    /**
     * 集群节点数，单机为1
     */
    private static final String NODE_NUM = "nodeNum";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCron() {
        return CRON;
    }

    /**
     * One node reports for the whole cluster, as every node sees the same view.
     */
    public boolean isMultiNodeTask() {
        return false;
    }

    @Override
    public void collect() {
        Map<String, Object> clusterConf = new HashMap<>();
        append(clusterConf, new AbstractAnalysisData() {
            @Override
            public String key() {
                return CLUSTER_MODE;
            }

            @Override
            public Object value() throws Exception {
                return ClusterBridge.isClusterMode();
            }

            @Override
            public Object defaultValue() {
                return false;
            }
        });

        append(clusterConf, new AbstractAnalysisData() {
            @Override
            public String key() {
                return NODE_NUM;
            }

            @Override
            public Object value() throws Exception {
                // The size of the node list the cluster view returns at the moment of the call.
                return ClusterBridge.getView().listNodes().size();
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });
        // An empty second argument and Original.EMBED are passed the same way by the other collect
        // tasks here.
        MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, clusterConf));
    }
}
