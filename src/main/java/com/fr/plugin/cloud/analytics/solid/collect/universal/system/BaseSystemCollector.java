/*
 * Gathers per-node basic system metrics for a time range: CPU, memory, sessions, online users,
 * request counts, and stop and down counts. The constructor runs every query once. It loads
 * real-time usage rows and paged GC rows for each cluster node, plus start focus points for all
 * nodes, into maps keyed by node id. getSystemInfoDetail then walks the same node list and builds
 * one JSON object per node in handlerNodeMessage. For the stop and down figures it passes that
 * node's three lists to SystemShutDownMessageCollector and adds the results to instance totals.
 */
package com.fr.plugin.cloud.analytics.solid.collect.universal.system;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.decision.system.monitor.gc.log.GcInfoMessage;
import com.fr.intelli.record.FocusPoint;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.core.message.RealTimeUsageMessage;
import com.fr.plugin.cloud.analytics.core.utils.NumberUtils;
import com.fr.plugin.cloud.analytics.solid.core.exception.SolidCollectLimitException;
import com.fr.plugin.cloud.analytics.solid.impl.FocusPointCollectDaoImpl;
import com.fr.plugin.cloud.analytics.solid.impl.GcInfoMessageCollectDaoImpl;
import com.fr.plugin.cloud.analytics.solid.impl.RealTimeUsageCollectDaoImpl;
import com.fr.plugin.cloud.analytics.solid.impl.ResultReader;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.jodd.datetime.JDateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants.LIMIT;
import static com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants.MAX_PAGE_COUNT;

/**
 * 基本指标收集
 */
public class BaseSystemCollector {

    /**
     * Field names used in query restrictions; START_INFO_ID selects the focus points whose bodies
     * are later read for start signals.
     */
    private static final String QUERY_TIME = "time";
    private static final String QUERY_NODE = "node";
    private static final String QUERY_ID = "id";
    private static final String START_INFO_ID = "FR-F5002";

    private static final String ATTR_NODE = "node";
    private static final String ATTR_AVG_CPU = "avgCpu";
    private static final String ATTR_MAX_CPU = "maxCpu";
    private static final String ATTR_AVG_MEM = "avgMem";
    private static final String ATTR_MAX_MEM = "maxMem";
    private static final String ATTR_AVG_SESSION = "avgSession";
    private static final String ATTR_MAX_SESSION = "maxSession";
    private static final String ATTR_AVG_ONLINE = "avgOnline";
    private static final String ATTR_MAX_ONLINE = "maxOnline";
    private static final String ATTR_AVG_TEMPLATE_REQUEST = "avgTemplateRequest";
    private static final String ATTR_MAX_TEMPLATE_REQUEST = "maxTemplateRequest";
    private static final String ATTR_AVG_HTTP_REQUEST = "avgHttpRequest";
    private static final String ATTR_MAX_HTTP_REQUEST = "maxHttpRequest";
    private static final String ATTR_AVG_SESSION_REQUEST = "avgSessionRequest";
    private static final String ATTR_MAX_SESSION_REQUEST = "maxSessionRequest";
    private static final String ATTR_DAY_NUM = "dayNum";
    private static final String ATTR_STOP_TIME = "stopTime";
    private static final String ATTR_DOWN_DETAIL = "downDetail";
    private static final String ATTR_TIME = "time";

    /**
     * Rows per node id, filled in the constructor and read in handlerNodeMessage; the test
     * replaces all three by reflection, so these field names must not change.
     */
    private Map<String, List<RealTimeUsageMessage>> realTimeUsageNodeMap = new HashMap<String, List<RealTimeUsageMessage>>();
    private Map<String, List<FocusPoint>> startInfoNodeMap = new HashMap<String, List<FocusPoint>>();
    private Map<String, List<GcInfoMessage>> gcInfoNodeMap = new HashMap<String, List<GcInfoMessage>>();

    /**
     * Totals over all nodes, added to on every getSystemInfoDetail call and never reset, so a
     * second call on the same instance adds each node's counts again.
     */
    private int downTimes;
    private int stopTimes;

    public BaseSystemCollector(JDateTime startDate, JDateTime endDate) throws Exception {
        // 1. 筛选出需要的数据
        for (ClusterNode node : ClusterBridge.getView().listNodes()) {
            String nodeId = node.getName();
            // Outside cluster mode every node id becomes the empty string, so the query filters on
            // that value and the maps use it as key.
            if (!ClusterBridge.isClusterMode()) {
                nodeId = StringUtils.EMPTY;
            }
            // Half-open range: rows with start <= time < end, for this node only.
            QueryCondition c = QueryFactory.create().addRestriction(RestrictionFactory.and(
                    RestrictionFactory.gte(QUERY_TIME, startDate.getTimeInMillis()),
                    RestrictionFactory.lt(QUERY_TIME, endDate.getTimeInMillis()),
                    RestrictionFactory.eq(QUERY_NODE, nodeId)
            ));

            // Get-or-create keeps rows from earlier iterations when two nodes map to the same key,
            // as the empty key outside cluster mode can, so later results are appended rather than
            // replacing them.
            if (realTimeUsageNodeMap.get(nodeId) == null) {
                realTimeUsageNodeMap.put(nodeId, new ArrayList<RealTimeUsageMessage>());
            }
            DataList<RealTimeUsageMessage> messages = new RealTimeUsageCollectDaoImpl().getDataListByCondition(c);
            // A null result or null list becomes an empty list so addAll always receives a
            // collection.
            if (messages == null) {
                messages = new DataList<RealTimeUsageMessage>();
                messages.setList(Collections.<RealTimeUsageMessage>emptyList());
            } else if (messages.getList() == null) {
                messages.setList(Collections.<RealTimeUsageMessage>emptyList());
            }
            realTimeUsageNodeMap.get(nodeId).addAll(messages.getList());

            if (gcInfoNodeMap.get(nodeId) == null) {
                gcInfoNodeMap.put(nodeId, new ArrayList<GcInfoMessage>());
            }
            // GC rows are read page by page; SolidCollectLimitException from there propagates out
            // of the constructor.
            gcInfoNodeMap.get(nodeId).addAll(filterFullGcData(startDate, endDate, nodeId));
        }

        // Start points are queried once for all nodes, sorted by time, and split by the node named
        // inside each body rather than by a restriction.
        QueryCondition c = QueryFactory.create().addSort(QUERY_TIME).addRestriction(RestrictionFactory.and(
                RestrictionFactory.gte(QUERY_TIME, startDate.getTimeInMillis()),
                RestrictionFactory.lt(QUERY_TIME, endDate.getTimeInMillis()),
                RestrictionFactory.eq(QUERY_ID, START_INFO_ID)
        ));

        DataList<FocusPoint> messages = new FocusPointCollectDaoImpl().getDataListByCondition(c);
        // With no start points the map stays empty; handlerNodeMessage then passes null, which
        // SystemShutDownMessageCollector replaces with its own empty list.
        if (messages == null || messages.isEmpty()) {
            return;
        }

        for (FocusPoint focusPoint : messages.getList()) {
            // Each node's list keeps the query's time order, which getDownDetail relies on when
            // pairing START signals.
            JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, focusPoint.getBody());
            String nodeId = jsonObject.optString(ATTR_NODE);
            if (startInfoNodeMap.get(nodeId) == null) {
                startInfoNodeMap.put(nodeId, new ArrayList<FocusPoint>());
            }
            startInfoNodeMap.get(nodeId).add(focusPoint);
        }
    }

    /**
     * Reads one node's GC rows in pages of LIMIT sorted on time. The first page supplies the
     * total, and the page count is total / LIMIT + 1. With LIMIT 1000, a total of 2500 gives 3
     * pages at offsets 0, 1000 and 2000. A total of exactly 2000 also gives 3 pages, the last one
     * empty. More than MAX_PAGE_COUNT pages throws before any further query.
     */
    private static List<GcInfoMessage> filterFullGcData(JDateTime startDate, JDateTime endDate, String node) throws Exception {
        ResultReader<GcInfoMessage> resultReader = new GcInfoMessageCollectDaoImpl();

        int length = LIMIT;
        DataList<GcInfoMessage> data = resultReader.getLimitSortDataList(startDate, endDate, 0, length, QUERY_TIME, true, node);
        // No rows or a null list return a new mutable list, which the caller appends to its map.
        if (data == null || data.getTotalCount() == 0 || data.getList() == null) {
            return new ArrayList<GcInfoMessage>();
        }

        List<GcInfoMessage> messageList = new ArrayList<GcInfoMessage>(data.getList());
        long totalCount = data.getTotalCount();
        long queryCount = totalCount / length + 1;

        if (queryCount > MAX_PAGE_COUNT) {
            throw new SolidCollectLimitException("gc message list is too large");
        }

        // Starts at page 1 because page 0 was read above.
        for (int index = 1; index < queryCount; index++) {
            messageList.addAll(resultReader.getLimitSortDataList(startDate, endDate, index * length, length, QUERY_TIME, true, node).getList());
        }
        return messageList;
    }

    /**
     * 得到该时间段基本指标的信息，jsonArray形式
     *
     * @return 得到该时间段基本指标的信息，jsonArray形式
     */
    public SystemInfoDetail getSystemInfoDetail() {
        // Builds one object per node in listNodes order; the lookups in handlerNodeMessage expect
        // the constructor to have seen the same nodes, since a node missing from
        // realTimeUsageNodeMap would give a null list.
        JSONArray monitorBaseInfo = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        for (ClusterNode node : ClusterBridge.getView().listNodes()) {
            String nodeId = node.getName();
            if (!ClusterBridge.isClusterMode()) {
                nodeId = StringUtils.EMPTY;
            }
            monitorBaseInfo.put(handlerNodeMessage(nodeId));
        }
        return new SystemInfoDetail(monitorBaseInfo, stopTimes, downTimes);
    }

    /**
     * Rejects NaN, infinite and negative CPU or memory; a row failing either is left out of every
     * sum, maximum and average but still counts toward dayNum.
     */
    private boolean isValidParameter(double cpu, double memory) {
        return !Double.isInfinite(cpu) && !Double.isNaN(cpu) && cpu >= 0 && !Double.isInfinite(memory)
                && !Double.isNaN(memory) && memory >= 0;
    }

    /**
     * Reduces one node's usage rows to sums and maxima, then averages them over the rows that
     * passed isValidParameter. The whole-number averages use integer division, so session sums of
     * 101 over 2 rows give 50. With no valid rows every average is 0.
     */
    private JSONObject handlerNodeMessage(String nodeId) {
        String maxCpuNode = nodeId;

        double cpuSum = 0;
        double cpuMax = 0;

        double memSum = 0;
        double memMax = 0;

        long sessionSum = 0;
        long sessionMax = 0;

        long onlineSum = 0;
        long onlineMax = 0;

        int templateRequestSum = 0;
        int templateRequestMax = 0;

        int httpRequestSum = 0;
        int httpRequestMax = 0;

        int sessionRequestSum = 0;
        int sessionRequestMax = 0;
        long lastTime = 0L;
        Set<String> dateSet = new HashSet<String>();
        // A new formatter per call because SimpleDateFormat is not thread-safe; it uses the
        // default time zone, which decides how rows near midnight split into days.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        int realTimeUsageSize = 0;
        List<RealTimeUsageMessage> messages = realTimeUsageNodeMap.get(nodeId);
        for (RealTimeUsageMessage realTimeUsageMessage : messages) {
            if (realTimeUsageMessage == null) {
                continue;
            }
            double cpuAverage = realTimeUsageMessage.getCpu();
            double memAverage = realTimeUsageMessage.getMemory();

            // 数据库中可能存有异常数据, 需要过滤这些异常数据
            if (isValidParameter(cpuAverage, memAverage)) {
                realTimeUsageSize++;

                cpuSum += cpuAverage;
                cpuMax = cpuAverage > cpuMax ? cpuAverage : cpuMax;
                maxCpuNode = cpuAverage > cpuMax ? maxCpuNode : realTimeUsageMessage.getNode();
                memMax = memAverage > memMax ? memAverage : memMax;
                memSum += memAverage;

                sessionSum += realTimeUsageMessage.getSessionNum();
                sessionMax = Math.max(sessionMax, realTimeUsageMessage.getSessionNum());
                onlineSum += realTimeUsageMessage.getOnlineNum();
                onlineMax = Math.max(onlineMax, realTimeUsageMessage.getOnlineNum());

                templateRequestSum += realTimeUsageMessage.getTemplateRequest();
                templateRequestMax = Math.max(templateRequestMax, realTimeUsageMessage.getTemplateRequest());
                httpRequestSum += realTimeUsageMessage.getHttpRequest();
                httpRequestMax = Math.max(httpRequestMax, realTimeUsageMessage.getHttpRequest());
                sessionRequestSum += realTimeUsageMessage.getSessionRequest();
                sessionRequestMax = Math.max(sessionRequestMax, realTimeUsageMessage.getSessionRequest());
            }

            long timeGMT = realTimeUsageMessage.getTime().getTime();
            // Every non-null row adds its date, so dayNum counts distinct days with any row; rows
            // at 23:59 and 00:01 give 2.
            dateSet.add(dateFormat.format(realTimeUsageMessage.getTime()));
            maxCpuNode = lastTime > timeGMT ? maxCpuNode : realTimeUsageMessage.getNode();
        }
        JSONObject statisticalJson = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        statisticalJson.put(ATTR_NODE, maxCpuNode);
        // Only CPU and memory values go through NumberUtils.format; the other averages are stored
        // as whole numbers.
        statisticalJson.put(ATTR_AVG_CPU, NumberUtils.format(realTimeUsageSize == 0 ? 0 : cpuSum / realTimeUsageSize));
        statisticalJson.put(ATTR_MAX_CPU, NumberUtils.format(cpuMax));
        statisticalJson.put(ATTR_AVG_MEM, NumberUtils.format(realTimeUsageSize == 0 ? 0 : memSum / realTimeUsageSize));
        statisticalJson.put(ATTR_MAX_MEM, NumberUtils.format(memMax));
        statisticalJson.put(ATTR_AVG_SESSION, realTimeUsageSize == 0 ? 0 : sessionSum / realTimeUsageSize);
        statisticalJson.put(ATTR_MAX_SESSION, sessionMax);
        statisticalJson.put(ATTR_AVG_ONLINE, realTimeUsageSize == 0 ? 0 : onlineSum / realTimeUsageSize);
        statisticalJson.put(ATTR_MAX_ONLINE, onlineMax);
        statisticalJson.put(ATTR_AVG_TEMPLATE_REQUEST, realTimeUsageSize == 0 ? 0 : templateRequestSum / realTimeUsageSize);
        statisticalJson.put(ATTR_MAX_TEMPLATE_REQUEST, templateRequestMax);
        statisticalJson.put(ATTR_AVG_HTTP_REQUEST, realTimeUsageSize == 0 ? 0 : httpRequestSum / realTimeUsageSize);
        statisticalJson.put(ATTR_MAX_HTTP_REQUEST, httpRequestMax);
        statisticalJson.put(ATTR_AVG_SESSION_REQUEST, realTimeUsageSize == 0 ? 0 : sessionRequestSum / realTimeUsageSize);
        statisticalJson.put(ATTR_MAX_SESSION_REQUEST, sessionRequestMax);
        statisticalJson.put(ATTR_DAY_NUM, dateSet.size());
        // The start list may be null here, which the shutdown collector tolerates; the usage and
        // GC lists come from the constructor's get-or-create.
        SystemShutDownMessageCollector systemShutDownMessageCollector = new SystemShutDownMessageCollector(nodeId, realTimeUsageNodeMap.get(nodeId), gcInfoNodeMap.get(nodeId), startInfoNodeMap.get(nodeId));
        int localStopTime = systemShutDownMessageCollector.getStopTime();
        statisticalJson.put(ATTR_STOP_TIME, systemShutDownMessageCollector.getStopTime());
        stopTimes += localStopTime;
        // downTimes counts downDetail entries, not flagged pids, so it can differ from
        // getDownTime.
        JSONArray downDetail = systemShutDownMessageCollector.getDownDetail();
        statisticalJson.put(ATTR_DOWN_DETAIL, downDetail);
        downTimes += downDetail.size();
        return statisticalJson;
    }
}
