/*
 * Counts the data connections in ConnectionConfig and how many of them use each driver, then
 * submits both figures as one metric record. collect reads the connection map once, tallies the
 * drivers into a sorted map and submits. An exception at any step is logged as a warning, and that
 * run sends nothing.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.universal.connection;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.data.impl.Connection;
import com.fr.file.ConnectionConfig;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 数据连接收集任务：按驱动统计连接数
 */
public class ConnectionCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = 4172085539981206673L;

    public static final String NAME = "connection";

    private static final String CONNECTION_CRON = "0 30 3 ? * 1";
    /**
     * Read once at class load. "market.analyze.config.connection" overrides the weekly default.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.connection", CONNECTION_CRON);

    private static final String ID = "FR-F2012";

    /**
     * 数据连接数
     */
    private static final String CONNECTION_NUM = "connectionNum";

    /**
     * 驱动 -> 使用该驱动的连接数，没有驱动的记在空字符串下
     */
    private static final String CONNECTION_TYPES = "connectionTypes";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCron() {
        return CRON;
    }

    public boolean isMultiNodeTask() {
        return false;
    }

    @Override
    public void collect() {
        try {
            Map<String, Connection> connections = ConnectionConfig.getInstance().getConnections();
            // TreeMap keeps the drivers sorted by name, so the submitted tally has a stable order.
            Map<String, Integer> connectionTypes = new TreeMap<>();
            for (Connection connection : connections.values()) {
                // Every driver for which StringUtils.isEmpty holds is folded into the single
                // StringUtils.EMPTY key.
                String driver = StringUtils.isEmpty(connection.getDriver()) ? StringUtils.EMPTY : connection.getDriver();
                Integer num = connectionTypes.get(driver);
                // The first sighting of a driver stores 1 and each later one adds 1: drivers A, A
                // and an empty one give {""=1, A=2}.
                connectionTypes.put(driver, num == null ? 1 : num + 1);
            }
            Map<String, Object> map = new HashMap<>();
            // This comes from the same map that was tallied, so connectionNum equals the sum of
            // the per-driver counts, 3 in the example above.
            map.put(CONNECTION_NUM, connections.size());
            map.put(CONNECTION_TYPES, connectionTypes);
            MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, map));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }
}
