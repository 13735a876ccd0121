/*
 * Exports ExecuteMessage metric records for a time window as a JDBC ResultSet with fourteen named
 * columns. export(start, end) and getDataModel both go through getResultSet, which builds the time
 * restriction and the column metadata. export returns null on failure. getDataModel wraps the
 * previous day's result in a MetricLazyDataModel and falls back to DataModel.EMPTY_DATAMODEL on
 * failure.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.service.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.DateUtils;
import com.fr.analysis.cloud.data.MetricLazyDataModel;
import com.fr.decision.log.ExecuteMessage;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricException;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ExecuteMessageExport implements AnalysisExportTask {

    private static final long serialVersionUID = 8279949801690204213L;
    private static final String TIME = "time";
    /**
     * The order and names match HoneypotItemColumnNameHelper.getExecuteMessageItemColumnName and
     * the fourteen values HoneypotItemListBuilder produces for an ExecuteMessageItem, so a change
     * here must be mirrored in both places.
     */
    private static final String[] COLUMNS = new String[]{"id", "tname", "displayName", "time", "memory", "type", "username", "userrole", "consume", "sqlTime", "reportId", "userId", "complete", "source"};

    @Override
    public String getName() {
        return "BIExecute";
    }

    public DataModel export() {
        return null;
    }

    @Override
    public Object export(long startTime, long endTime) {
        try {
            return getResultSet(startTime, endTime);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public int getMaxLine() {
        return 1000000;
    }

    public DataModel getDataModel() {
        try {
            // The upper bound uses lt, so a record stamped exactly at getPrevDayLast() is left
            // out.
            ResultSet resultSet = getResultSet(DateUtils.getPrevDayFirst().getTime(), DateUtils.getPrevDayLast().getTime());
            return new MetricLazyDataModel(resultSet);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return DataModel.EMPTY_DATAMODEL;
    }

    private ResultSet getResultSet(long beginTime, long endTime) throws MetricException {
        QueryCondition queryCondition = QueryFactory.create();
        // This uses the same half-open window as the DAO: beginTime is inclusive and endTime is
        // exclusive.
        Restriction restriction = RestrictionFactory.and(RestrictionFactory.gte(TIME, beginTime), RestrictionFactory.lt(TIME, endTime));
        queryCondition.addRestriction(restriction);
        List<DataColumn> metaData = new ArrayList<DataColumn>();
        for (String col : COLUMNS) {
            metaData.add(new DataColumn(col));
        }
        return MetricRegistry.getMetric().findWithMetaData(ExecuteMessage.class, queryCondition, metaData);
    }

}
