/*
 * Scheduled analytics task that reports which base function points are active: each run walks
 * every value of BaseFunctionPoint and submits one metric record, with ID FR-F5008, for each point
 * whose isSupport check passes. Each record carries only the point's locale key under the
 * "function" entry. The schedule string is resolved once, when the class is initialised, from
 * cloud configuration with a daily 03:30 default. A failure on one point is logged as a warning
 * and the loop moves on to the next point.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.universal.function;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.license.function.BaseFunctionPoint;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FunctionPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能点使用情况收集任务
 */
public class FunctionPossessCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = 6231735124552045219L;
    private static final String FUNCTION_POSSESS_CRON = "0 30 3 ? * *";
    /**
     * Read once at class load under the key "market.analyze.config.possess", with
     * FUNCTION_POSSESS_CRON as the fallback; in Quartz form "0 30 3 ? * *" fires at second 0,
     * minute 30, hour 3 of every day.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.possess", FUNCTION_POSSESS_CRON);

    private static final String ID = "FR-F5008";
    private static final String FUNCTION = "function";

    /**
     * Not final, unlike the other constants; getName reads its current value on every call.
     */
    public static String NAME = "functionPossess";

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
        // Points that are not supported are skipped with no record, so the number of records per
        // run equals the number of supported points.
        for (FunctionPoint point : BaseFunctionPoint.values()) {
            try {
                if (point.isSupport()) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(FUNCTION, point.getLocaleKey());
                    // Text is empty and the origin is EMBED; the map built just above is the
                    // record's only payload.
                    FocusPoint focusPoint = FocusPoint.create(ID, "", Original.EMBED, map);
                    MetricRegistry.getMetric().submit(focusPoint);
                }
            } catch (Exception e) {
                // 防止一个功能点的异常阻断所有功能点的收集
                FineLoggerFactory.getLogger().warn(e.getMessage(), e);
            }
        }
    }
}
