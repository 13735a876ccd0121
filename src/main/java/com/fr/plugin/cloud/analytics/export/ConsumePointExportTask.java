/*
 * Exports ConsumePoint records whose time falls in a half-open window as a result set. The
 * username and ip columns are passed to HashResultSet along with the query result. export(begin,
 * end) builds a time restriction and requests the thirteen COLUMNS in their listed order through
 * MetricRegistry's metric. It wraps the result only when one comes back. Any exception is logged
 * and becomes a null return, the same value given when the query yields no result set.
 */
package com.fr.plugin.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.impl.HashResultSet;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.ConsumePoint;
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

public class ConsumePointExportTask implements AnalysisExportTask {
    private static final long serialVersionUID = -8733176202723297505L;
    private static final String TIME = "time";
    /**
     * Returned by getMaxLine as this exporter's row limit; export itself puts no cap on the query.
     */
    private static final int MAX_LINE = 1000000;
    /**
     * The DataColumn list is built in this array's order, so reordering it changes the column
     * order requested from the metric store.
     */
    private static final String[] COLUMNS = new String[]{
            "id",
            "source",
            "time",
            "username",
            "ip",
            "finish",
            "consume",
            "memory",
            "title",
            "text",
            "type",
            "comment",
            "body"};
    public static final String NAME = "consumePoint";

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
            // gte plus lt makes begin inclusive and end exclusive. With adjacent windows [0,1000)
            // and [1000,2000), a record stamped 1000 appears only in the second.
            queryCondition.addRestriction(RestrictionFactory.and(new Restriction[]{RestrictionFactory.gte(TIME, begin), RestrictionFactory.lt(TIME, end)}));
            List<DataColumn> columnList = new ArrayList<>();
            for (String col : COLUMNS) {
                columnList.add(new DataColumn(col));
            }
            ResultSet resultSet = MetricRegistry.getMetric().findWithMetaData(ConsumePoint.class, queryCondition, columnList);
            // A missing result set is passed back as null rather than wrapped, so HashResultSet is
            // never built around null.
            if (resultSet == null) {
                return null;
            }
            List<String> hashColumnNames = new ArrayList<>();
            hashColumnNames.add("username");
            hashColumnNames.add("ip");
            return new HashResultSet(resultSet, hashColumnNames);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
