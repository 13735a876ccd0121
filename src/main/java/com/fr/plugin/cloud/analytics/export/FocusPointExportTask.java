/*
 * Exports FocusPoint records from a half-open time window as a result set, handing the USERNAME
 * and IP columns to HashResultSet. export(begin, end) restricts on the time field and builds a
 * DataColumn for each of the eight COLUMNS in order. It queries MetricRegistry's metric and wraps
 * a non-null result. Exceptions are logged and yield null, as does a missing result set.
 */
package com.fr.plugin.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.impl.HashResultSet;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.FocusPoint;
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

public class FocusPointExportTask implements AnalysisExportTask {
    private static final long serialVersionUID = 5293928511667315532L;
    private static final String TIME = "time";
    /**
     * USERNAME and IP name the columns given to HashResultSet; they also appear in COLUMNS, so the
     * query requests them.
     */
    private static final String USERNAME = "username";
    private static final String IP = "ip";
    private static final String[] COLUMNS = new String[]{"id", "time", "username", "ip", "source", "text", "title", "body"};
    /**
     * Reported through getMaxLine; export issues its query without this limit.
     */
    private static final int MAX_LINE = 1000000;
    public static final String NAME = "focusPoint";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getMaxLine() {
        return MAX_LINE;
    }

    public DataModel export() {
        return null;
    }

    @Override
    public Object export(long begin, long end) {
        try {
            QueryCondition queryCondition = QueryFactory.create();
            // The restriction is begin inclusive and end exclusive, so a record stamped exactly at
            // end waits for the window that starts there.
            queryCondition.addRestriction(RestrictionFactory.and(new Restriction[]{RestrictionFactory.gte(TIME, begin), RestrictionFactory.lt(TIME, end)}));
            List<DataColumn> columnList = new ArrayList<>();
            for (String col : COLUMNS) {
                columnList.add(new DataColumn(col));
            }
            ResultSet resultSet = MetricRegistry.getMetric().findWithMetaData(FocusPoint.class, queryCondition, columnList);
            // The early return keeps a null result from being wrapped.
            if (resultSet == null) {
                return null;
            }
            List<String> hashColumnNames = new ArrayList<>();
            hashColumnNames.add(USERNAME);
            hashColumnNames.add(IP);
            return new HashResultSet(resultSet, hashColumnNames);
        } catch (Exception e) {
            // Logging here and returning null below gives callers one null for both failure and no
            // result.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
