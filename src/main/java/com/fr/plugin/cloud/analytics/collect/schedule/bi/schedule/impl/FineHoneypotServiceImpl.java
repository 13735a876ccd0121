/*
 * Exposes three tables for a half-open time range [begin, end): honeypot items read through the
 * DAO, BI focus points whose body marks them as log honeypots, and execution records. The first
 * two pass through toDataModel, which turns each HoneypotItem into a row with the list builder and
 * takes column names from the column name helper. In those two, any exception is logged and
 * answered with the shared empty data model, so callers get a model rather than an exception. The
 * execution-record view wraps whatever result set the export gives back.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl;

import com.finebi.honeypot.api.service.FineHoneypotService;
import com.finebi.honeypot.api.service.structure.HoneypotItem;
import com.fr.analysis.cloud.data.MetricLazyDataModel;
import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.service.builder.HoneypotItemListBuilder;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.service.dao.FineHoneypotIntelligentDAOImpl;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.service.export.ExecuteMessageExport;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.service.helper.HoneypotItemColumnNameHelper;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.service.helper.HoneypotItemHelper;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * BI埋点、日志埋点和执行记录在[begin, end)内的数据，失败时为空数据
 */
public class FineHoneypotServiceImpl implements FineHoneypotService {

    /**
     * Field that both time bounds of the log query compare against.
     */
    private static final String TIME = "time";
    private static final String LOG_HONEYPOT = "BI-Log_Honeypot";

    @Override
    public Object getHoneypotDataModel(long begin, long end) {
        try {
            // A new DAO on each call; begin and end pass through unchanged.
            return toDataModel(new FineHoneypotIntelligentDAOImpl().getHoneypotItems(begin, end));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // A failure gives the shared empty model, which has no column names, unlike an empty
            // result from toDataModel.
            return DataModel.EMPTY_DATAMODEL;
        }
    }

    /**
     * The points the honeypot DAO leaves out: BI points whose body is "BI-Log_Honeypot".
     */
    @Override
    public Object getLogHoneypotDataModel(long begin, long end) {
        try {
            // Begin is inclusive and end exclusive, e.g. begin 1000 and end 2000 keep points at
            // 1000 and 1999 but not at 2000; the source is matched by Original.BI's int form.
            List<FocusPoint> points = MetricRegistry.getMetric().find(FocusPoint.class, QueryFactory.create().addRestriction(RestrictionFactory.and(
                    RestrictionFactory.gte(TIME, begin),
                    RestrictionFactory.lt(TIME, end),
                    RestrictionFactory.eq("source", Original.BI.toInt()),
                    RestrictionFactory.eq("body", LOG_HONEYPOT)))).getList();
            return toDataModel(HoneypotItemHelper.convert2HoneypotItems(points));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return DataModel.EMPTY_DATAMODEL;
        }
    }

    @Override
    public Object getExecuteMessageDataModel(long begin, long end) {
        // Not wrapped in try, so an exception from the export reaches the caller.
        Object resultSet = new ExecuteMessageExport().export(begin, end);
        // Any result that is not a ResultSet, null included, gives the empty model, because
        // instanceof is false for null.
        return resultSet instanceof ResultSet ? new MetricLazyDataModel((ResultSet) resultSet) : DataModel.EMPTY_DATAMODEL;
    }

    /**
     * Rows keep the order of the items; the column names come from the helper's list, copied into
     * an array.
     */
    private DataModel toDataModel(List<HoneypotItem> items) {
        HoneypotItemListBuilder builder = new HoneypotItemListBuilder();
        List<List<Object>> rows = new ArrayList<>();
        for (HoneypotItem item : items) {
            // One row per item, so the row count equals items.size(), and an empty list gives a
            // model with columns but no rows.
            rows.add(builder.asList(item));
        }
        return new SimpleMemCachedDataModel(rows, HoneypotItemColumnNameHelper.getHoneypotItemColumnName().toArray(new String[0]));
    }
}
