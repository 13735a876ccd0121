/*
 * Monthly analytics task that submits one metric record with ID FR-F2005, holding user, department
 * and role statistics. The record's text is a localised label, and its payload is the map built by
 * a new UserManagementCollector on each run. By default it runs at 03:30 on the first day of each
 * month. Unlike the other collect tasks, collect has no catch, so anything thrown while building
 * or submitting the data reaches the caller of collect.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.universal.user;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.locale.InterProviderFactory;

import java.util.Map;

/**
 * 用户管理情况收集任务
 */
public class UserManagementCollectTask implements AnalysisCollectTask {
    private static final long serialVersionUID = 7085102231392508614L;
    private static final String USER_MANAGEMENT_CRON = "0 30 3 1 * ?";
    /**
     * "0 30 3 1 * ?" means second 0, minute 30, hour 3, day-of-month 1; it can be overridden under
     * "market.analyze.config.user".
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.user", USER_MANAGEMENT_CRON);

    private static final String ID = "FR-F2005";
    /**
     * The label is looked up once at class initialisation, so it stays in the locale active at
     * that moment.
     */
    private static final String TEXT = InterProviderFactory.getFrontProvider().getLocText("Fine-Dec_Focus_Point_User_Management");

    public static final String NAME = "userManagement";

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
        // A fresh collector is created per run because the collector fills its map only once and
        // then keeps returning it.
        UserManagementCollector collector = new UserManagementCollector();
        Map<String, Object> data = collector.getUserManagement();
        FocusPoint point = FocusPoint.create(ID, TEXT, Original.EMBED, data);
        MetricRegistry.getMetric().submit(point);
    }
}
