/*
 * Exports RealTimeUsageMessage records from a half-open time window as the raw result set of the
 * metric query. export(begin, end) lists its columns from RealTimeUsageMessage.COLUMNS, restricts
 * on time, and returns findWithMetaData's result without wrapping. A thrown exception is logged
 * and the method returns null.
 */
package com.fr.plugin.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.core.message.RealTimeUsageMessage;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

public class RealTimeUsageExportTask implements AnalysisExportTask {
    private static final long serialVersionUID = -4039787762275315613L;
    private static final String TIME = "time";
    /**
     * Exposed via getMaxLine; this class does not limit the query.
     */
    private static final int MAX_LINE = 100000;
    public static final String NAME = "realTime";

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
            // The window includes begin and excludes end: begin 3000 and end 4000 leaves a row at
            // 4000 for the next window.
            queryCondition.addRestriction(RestrictionFactory.and(new Restriction[]{RestrictionFactory.gte(TIME, begin), RestrictionFactory.lt(TIME, end)}));
            List<DataColumn> columnList = new ArrayList<>();
            // Column names and their order come from RealTimeUsageMessage.COLUMNS, so that array
            // defines the exported layout.
            for (String col : RealTimeUsageMessage.COLUMNS) {
                columnList.add(new DataColumn(col));
            }
            // No HashResultSet is applied; null from the store is returned unchanged.
            return MetricRegistry.getMetric().findWithMetaData(RealTimeUsageMessage.class, queryCondition, columnList);
        } catch (Exception e) {
            // Failures reach the caller only as the null returned below.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
