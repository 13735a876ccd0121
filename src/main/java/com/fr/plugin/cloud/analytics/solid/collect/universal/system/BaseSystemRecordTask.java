/*
 * Exposes the basic system metrics as a solid record task with key "baseSystem" and target
 * "system". Its value is the per-node JSON array from a BaseSystemCollector built for the
 * requested range.
 */
package com.fr.plugin.cloud.analytics.solid.collect.universal.system;

import com.fr.analysis.cloud.solid.SolidRecordTask;
import com.fr.json.JSONArray;
import com.fr.third.jodd.datetime.JDateTime;

/**
 * 基本指标
 */
public class BaseSystemRecordTask implements SolidRecordTask<JSONArray> {

    private static final long serialVersionUID = 7519588900553911697L;

    public static final String KEY = "baseSystem";
    private static final String TARGET = "system";

    @Override
    public String key() {
        return KEY;
    }

    @Override
    public JSONArray value(JDateTime startDate, JDateTime endDate) throws Exception {
        // Each call reruns all queries in the collector constructor; the stop and down totals are
        // dropped and only the JSON array is returned.
        return new BaseSystemCollector(startDate, endDate).getSystemInfoDetail().getSystemInfoJson();
    }

    @Override
    public String target() {
        return TARGET;
    }
}
