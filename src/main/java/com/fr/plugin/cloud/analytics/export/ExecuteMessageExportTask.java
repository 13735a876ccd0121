/*
 * Exports ExecuteMessage records from a half-open time window as a result set, with only the ip
 * column passed to HashResultSet. export(begin, end) builds the time restriction and lists the
 * fifteen COLUMNS as DataColumns in order. It queries MetricRegistry's metric and wraps the result
 * when it is non-null. Exceptions are logged and produce null, the same value returned when the
 * query finds no result set.
 */
package com.fr.plugin.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.impl.HashResultSet;
import com.fr.decision.log.ExecuteMessage;
import com.fr.general.data.DataModel;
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

public class ExecuteMessageExportTask implements AnalysisExportTask {
    private static final long serialVersionUID = -7233773214965335970L;
    private static final String TIME = "time";
    /**
     * Exposed through getMaxLine; the query below is issued without any row limit of its own.
     */
    private static final int MAX_LINE = 500000;
    /**
     * These records carry userId rather than username, and the list handed to HashResultSet below
     * names only ip.
     */
    private static final String[] COLUMNS = new String[]{"id", "tname", "displayName", "time", "memory", "type", "consume", "sqlTime", "reportId", "userId", "ip", "complete", "source", "browser", "sessionID"};
    public static final String NAME = "execute";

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
            // Begin is inclusive and end exclusive: begin 0 and end 60000 takes a row at 0 but not
            // one at 60000.
            queryCondition.addRestriction(RestrictionFactory.and(new Restriction[]{RestrictionFactory.gte(TIME, begin), RestrictionFactory.lt(TIME, end)}));
            List<DataColumn> columnList = new ArrayList<>();
            for (String col : COLUMNS) {
                columnList.add(new DataColumn(col));
            }
            ResultSet resultSet = MetricRegistry.getMetric().findWithMetaData(ExecuteMessage.class, queryCondition, columnList);
            // Null is returned directly instead of being wrapped in HashResultSet.
            if (resultSet == null) {
                return null;
            }
            List<String> hashColumnNames = new ArrayList<>();
            hashColumnNames.add("ip");
            return new HashResultSet(resultSet, hashColumnNames);
        } catch (Exception e) {
            // Any failure while building the condition or querying ends here and leads to the null
            // return below.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
