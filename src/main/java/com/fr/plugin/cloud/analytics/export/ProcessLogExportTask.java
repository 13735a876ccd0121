/*
 * Exports ProcessLog records from a half-open time window, returning the metric store's result set
 * directly. export(begin, end) builds its column list from ProcessLog.COLUMNS, so the exported
 * columns track that class's definition. It queries with a time restriction and returns the result
 * unwrapped. Exceptions are logged and yield null.
 */
package com.fr.plugin.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

public class ProcessLogExportTask implements AnalysisExportTask {
    private static final long serialVersionUID = -7771808973089498529L;
    private static final String TIME = "time";
    /**
     * Given to callers through getMaxLine; no limit is applied by the query here.
     */
    private static final int MAX_LINE = 100000;
    public static final String NAME = "processLog";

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
            // The range includes begin and excludes end, so windows [0,500) and [500,1000) split a
            // record stamped 500 into the second only.
            queryCondition.addRestriction(RestrictionFactory.and(new Restriction[]{RestrictionFactory.gte(TIME, begin), RestrictionFactory.lt(TIME, end)}));
            List<DataColumn> columnList = new ArrayList<>();
            // Iterates ProcessLog.COLUMNS in order; editing that array changes which columns, and
            // in what order, this export requests.
            for (String col : ProcessLog.COLUMNS) {
                columnList.add(new DataColumn(col));
            }
            // Returned without HashResultSet wrapping; a null result passes straight through.
            return MetricRegistry.getMetric().findWithMetaData(ProcessLog.class, queryCondition, columnList);
        } catch (Exception e) {
            // Any exception is logged here, and the method then returns null.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
