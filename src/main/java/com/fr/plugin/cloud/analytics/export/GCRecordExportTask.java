/*
 * Exports GC information records from a half-open time window, returning the metric store's result
 * set unwrapped. export(begin, end) takes its column list from GcInfoMessage.COLUMNS rather than a
 * local array, so the exported columns follow that class's definition. Exceptions are logged and
 * produce null.
 */
package com.fr.plugin.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.decision.system.monitor.gc.log.GcInfoMessage;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

public class GCRecordExportTask implements AnalysisExportTask {
    private static final long serialVersionUID = -4936535094265146272L;
    private static final String TIME = "time";
    /**
     * Passed to callers through getMaxLine; the query itself runs uncapped.
     */
    private static final int MAX_LINE = 500000;
    public static final String NAME = "gcRecord";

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
            // Begin is included and end excluded: begin 1000 and end 2000 selects 1000 through
            // 1999.
            queryCondition.addRestriction(RestrictionFactory.and(new Restriction[]{RestrictionFactory.gte(TIME, begin), RestrictionFactory.lt(TIME, end)}));
            List<DataColumn> columnList = new ArrayList<>();
            // The DataColumn order mirrors GcInfoMessage.COLUMNS, so changing that array changes
            // both the columns and the order of this export.
            for (String col : GcInfoMessage.COLUMNS) {
                columnList.add(new DataColumn(col));
            }
            // A null from findWithMetaData is returned as is, with no HashResultSet wrapping.
            return MetricRegistry.getMetric().findWithMetaData(GcInfoMessage.class, queryCondition, columnList);
        } catch (Exception e) {
            // Failures are swallowed after logging and reach the caller only as the null return.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
