/*
 * Queries ErrorMessage records within a time window and returns them as a result set, with the
 * username and ip columns handed to HashResultSet. export(begin, end) restricts on the time field,
 * asks for the eight COLUMNS in order, and wraps a non-null result. A failed query is logged and
 * yields null, just as an absent result set does.
 */
package com.fr.plugin.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.impl.HashResultSet;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.message.ErrorMessage;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ErrorRecordExportTask implements AnalysisExportTask {
    private static final long serialVersionUID = 8825196863139760487L;
    private static final String TIME = "time";
    /**
     * Handed to callers through getMaxLine; nothing in this class truncates the rows the query
     * returns.
     */
    private static final int MAX_LINE = 100000;
    /**
     * Column order here fixes the order of the requested DataColumn list, and therefore of the
     * columns in the returned result set.
     */
    private static final String[] COLUMNS = new String[]{"time", "displayName", "tname", "trace", "username", "ip", "errorcode", "platformDisplay"};
    public static final String NAME = "errorRecord";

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
            // The window includes begin and excludes end. With begin 500 and end 900, a row at 900
            // is left for a following window that starts at 900.
            queryCondition.addRestriction(RestrictionFactory.and(new Restriction[]{RestrictionFactory.gte(TIME, begin), RestrictionFactory.lt(TIME, end)}));
            List<DataColumn> columnList = new ArrayList<>();
            for (String col : COLUMNS) {
                columnList.add(new DataColumn(col));
            }
            ResultSet resultSet = MetricRegistry.getMetric().findWithMetaData(ErrorMessage.class, queryCondition, columnList);
            // Returning early keeps a null from the metric store from reaching the HashResultSet
            // constructor.
            if (resultSet == null) {
                return null;
            }
            List<String> hashColumnNames = new ArrayList<>();
            hashColumnNames.add("username");
            hashColumnNames.add("ip");
            return new HashResultSet(resultSet, hashColumnNames);
        } catch (Exception e) {
            // Logging and then falling through to the final return means callers get the same null
            // for a thrown exception as for a missing result set.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
