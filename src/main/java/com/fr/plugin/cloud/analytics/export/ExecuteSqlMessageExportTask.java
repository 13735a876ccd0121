/*
 * Exports TemplateSQLMessage records from a half-open time window, returning the metric store's
 * result set directly with no HashResultSet wrapping. export(begin, end) restricts on time,
 * requests the eight COLUMNS in order, and returns whatever findWithMetaData gives back, null
 * included. Exceptions are logged and turn into null.
 */
package com.fr.plugin.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

public class ExecuteSqlMessageExportTask implements AnalysisExportTask {
    private static final long serialVersionUID = -1574631405980575282L;
    private static final String TIME = "time";
    /**
     * Returned by getMaxLine; this class applies no limit to the query itself.
     */
    private static final int MAX_LINE = 1000000;
    /**
     * The DataColumn list follows this order. None of these names is passed to HashResultSet,
     * since no wrapping happens here.
     */
    private static final String[] COLUMNS = new String[]{"time", "executeid", "dsname", "sqltime", "rows", "columns", "connection", "connectionID"};
    public static final String NAME = "executeSql";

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
            // With begin 100 and end 200, rows at 100 through 199 match, while a row at 200
            // belongs to the next window.
            queryCondition.addRestriction(RestrictionFactory.and(new Restriction[]{RestrictionFactory.gte(TIME, begin), RestrictionFactory.lt(TIME, end)}));
            List<DataColumn> columnList = new ArrayList<>();
            for (String col : COLUMNS) {
                columnList.add(new DataColumn(col));
            }
            // The raw result goes back unwrapped; a null from the store reaches the caller
            // unchanged.
            return MetricRegistry.getMetric().findWithMetaData(TemplateSQLMessage.class, queryCondition, columnList);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
