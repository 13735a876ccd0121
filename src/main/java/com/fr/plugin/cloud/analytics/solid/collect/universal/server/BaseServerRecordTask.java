/*
 * Builds the server section as one object per cluster node listed by ClusterBridge. Each object
 * holds the node id, the number of distinct process ids in that node's usage records for the
 * window, and the fields of the node's latest container record from the window. countPid and
 * putContainerMessage each run one query per node, so a cluster of n nodes costs 2n queries.
 */
package com.fr.plugin.cloud.analytics.solid.collect.universal.server;

import com.fr.analysis.cloud.solid.SolidRecordTask;
import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.intelli.record.FocusPoint;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.collect.schedule.universal.container.ContainerMessageCollectTask;
import com.fr.plugin.cloud.analytics.core.message.RealTimeUsageMessage;
import com.fr.plugin.cloud.analytics.solid.impl.FocusPointCollectDaoImpl;
import com.fr.plugin.cloud.analytics.solid.impl.RealTimeUsageCollectDaoImpl;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.jodd.datetime.JDateTime;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 各节点的服务器信息：时间段内的服务器进程数，以及最近一次采集到的容器信息
 */
public class BaseServerRecordTask implements SolidRecordTask<JSONArray> {

    private static final long serialVersionUID = -8129574360238817605L;

    public static final String KEY = "baseServer";
    private static final String TARGET = "server";

    private static final String QUERY_TIME = "time";
    private static final String QUERY_NODE = "node";
    private static final String QUERY_ID = "id";

    /**
     * Shares the name "node" with QUERY_NODE, but this one is the key used both in the output
     * object and inside the container record bodies.
     */
    private static final String ATTR_NODE = "node";
    /**
     * 时间段内运行过的服务器进程数(不同pid数)
     */
    private static final String ATTR_PID_NUM = "pidNum";

    @Override
    public String key() {
        return KEY;
    }

    /**
     * One entry per listed node, its id built like BaseSystemCollector's (empty outside cluster
     * mode), so SolidExporter can pair the entries by node.
     */
    @Override
    public JSONArray value(JDateTime startTime, JDateTime endTime) throws Exception {
        JSONArray servers = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        for (ClusterNode node : ClusterBridge.getView().listNodes()) {
            // Outside cluster mode the id is the empty string, so usage and container records
            // match here only if they were stored with an empty node.
            String nodeId = ClusterBridge.isClusterMode() ? node.getName() : StringUtils.EMPTY;
            JSONObject server = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
            server.put(ATTR_NODE, nodeId);
            // For example, usage records in the window with pids 101, 101 and 202 give a pidNum of
            // 2.
            server.put(ATTR_PID_NUM, countPid(startTime, endTime, nodeId));
            // Runs after node and pidNum are set, so a container body key named pidNum would
            // replace the computed value. The node key itself is never copied.
            putContainerMessage(server, startTime, endTime, nodeId);
            servers.put(server);
        }
        return servers;
    }

    @Override
    public String target() {
        return TARGET;
    }

    private int countPid(JDateTime startTime, JDateTime endTime, String nodeId) throws Exception {
        // Restricts the usage records to the half-open window and to an exact match on the node.
        QueryCondition c = QueryFactory.create().addRestriction(RestrictionFactory.and(
                RestrictionFactory.gte(QUERY_TIME, startTime.getTimeInMillis()),
                RestrictionFactory.lt(QUERY_TIME, endTime.getTimeInMillis()),
                RestrictionFactory.eq(QUERY_NODE, nodeId)
        ));
        DataList<RealTimeUsageMessage> messages = new RealTimeUsageCollectDaoImpl().getDataListByCondition(c);
        // A set makes repeated pids count once, and a null pid counts once as its own entry.
        Set<String> pids = new HashSet<String>();
        // A missing DataList or list counts as no process, as BaseSystemCollector treats it.
        if (messages != null && messages.getList() != null) {
            for (RealTimeUsageMessage message : messages.getList()) {
                // Null entries in the list are skipped.
                if (message != null) {
                    pids.add(message.getPid());
                }
            }
        }
        return pids.size();
    }

    /**
     * Copies the body of the node's latest container record in the window (all but its node);
     * nothing when the node sent none.
     */
    private void putContainerMessage(JSONObject server, JDateTime startTime, JDateTime endTime, String nodeId) throws Exception {
        // Container records for all nodes come back from one query, because the node sits inside
        // each JSON body and is filtered in the loop below.
        QueryCondition c = QueryFactory.create().addSort(QUERY_TIME).addRestriction(RestrictionFactory.and(
                RestrictionFactory.gte(QUERY_TIME, startTime.getTimeInMillis()),
                RestrictionFactory.lt(QUERY_TIME, endTime.getTimeInMillis()),
                RestrictionFactory.eq(QUERY_ID, ContainerMessageCollectTask.ID)
        ));
        DataList<FocusPoint> points = new FocusPointCollectDaoImpl().getDataListByCondition(c);
        if (points == null || points.isEmpty()) {
            // With no container records in the window for any node, the server entry keeps only
            // node and pidNum.
            return;
        }
        JSONObject latest = null;
        // Sorted by time, so the last match is the latest.
        for (FocusPoint point : points.getList()) {
            JSONObject body = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, point.getBody());
            // optString gives "" when a body has no node, and "" matches the empty id used outside
            // cluster mode.
            if (nodeId.equals(body.optString(ATTR_NODE))) {
                latest = body;
            }
        }
        if (latest == null) {
            // Container records exist, but none of them belong to this node.
            return;
        }
        // Copies every key except node, so the entry keeps the id that value set. Each value is
        // copied as it was stored.
        for (Iterator it = latest.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            if (!ATTR_NODE.equals(key)) {
                server.put(key, latest.opt(key));
            }
        }
    }
}
