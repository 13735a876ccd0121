/*
 * Exports OperateMessage records for a time window, delegating the query to
 * ExportUtils.getResultSet. That call receives the time field name, the bounds, the six COLUMNS
 * and the entity class. A non-null result is wrapped in HashResultSet with the username and ip
 * columns.
 */
package com.fr.plugin.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.impl.HashResultSet;
import com.fr.decision.record.OperateMessage;
import com.fr.general.data.DataModel;
import com.fr.plugin.cloud.analytics.core.utils.ExportUtils;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

public class RecordOperateExportTask implements AnalysisExportTask {
    private static final long serialVersionUID = 3319134769150242740L;
    public static final String NAME = "recordOperate";
    private static final String TIME = "time";
    /**
     * Returned by getMaxLine; export passes no limit to ExportUtils.
     */
    private static final int MAX_LINE = 1000000;
    private static final String[] COLUMNS = new String[]{"type", "item", "operate", "username", "ip", "time"};
    /**
     * Both names also appear in COLUMNS, so the wrapped result set contains the columns handed to
     * HashResultSet.
     */
    private static final List<String> HASH_COLUMNS = Arrays.asList("username", "ip");

    @Override
    public String getName() {
        return NAME;
    }

    public DataModel export() {
        return null;
    }

    @Override
    public Object export(long begin, long end) {
        ResultSet resultSet = ExportUtils.getResultSet(TIME, begin, end, COLUMNS, OperateMessage.class);
        // Null from ExportUtils is passed back rather than wrapped, so HashResultSet never
        // receives a null result set.
        return resultSet == null ? null : new HashResultSet(resultSet, HASH_COLUMNS);
    }

    @Override
    public int getMaxLine() {
        return MAX_LINE;
    }
}
