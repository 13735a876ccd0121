/*
 * Submits the cloud operation-and-maintenance application id and name from MarketConfig as one
 * metric record per scheduled run. It runs on a single node and builds a fresh map each time.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.universal.customer;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.config.MarketConfig;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户信息收集任务：云端运维的应用id与名称
 */
public class CustomerMessageCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = -2690158841735926601L;

    public static final String NAME = "customerMessage";

    private static final String CUSTOMER_MESSAGE_CRON = "0 30 3 ? * 1";
    /**
     * Read once at class load. "market.analyze.config.customer" overrides the weekly default.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.customer", CUSTOMER_MESSAGE_CRON);

    private static final String ID = "FR-F5013";

    private static final String APP_ID = "appId";

    private static final String APP_NAME = "appName";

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
        // Read at each run, so a changed app id or name is sent by the next run.
        MarketConfig config = MarketConfig.getInstance();
        Map<String, Object> map = new HashMap<>();
        // Values are put as returned, null included, since HashMap accepts null values.
        map.put(APP_ID, config.getCloudOperationMaintenanceId());
        map.put(APP_NAME, config.getCloudOperationMaintenanceAppName());
        // There is no try block here, unlike most collectors in this package, so an exception from
        // MarketConfig or from the submit propagates out of collect() to its caller.
        MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, map));
    }
}
