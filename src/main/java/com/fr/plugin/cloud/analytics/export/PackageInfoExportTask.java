/*
 * Builds a one-row in-memory data model describing the cloud operation maintenance app, instead of
 * querying stored records. export(begin, end) formats begin as a date string and calls
 * createDataModel. createDataModel wraps the row from createRowData in a SimpleMemCachedDataModel
 * labelled with COL_NAMES.
 */
package com.fr.plugin.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.config.MarketConfig;
import com.fr.data.ArrayListRowData;
import com.fr.general.data.DataModel;
import com.fr.third.jodd.datetime.JDateTime;

import java.util.ArrayList;
import java.util.List;

public class PackageInfoExportTask implements AnalysisExportTask {
    private static final long serialVersionUID = 8874312688634426034L;
    private static final String COL_NAME = "appname";
    private static final String COL_ID = "appid";
    private static final String COL_TIME = "time";
    private static final String COL_VERSION = "version";
    /**
     * Labels the row's cells by position, so its order must match the order in which createRowData
     * adds values.
     */
    private static final String[] COL_NAMES = new String[]{COL_NAME, COL_ID, COL_TIME, COL_VERSION};
    /**
     * Returned by getMaxLine, though this export always produces exactly one row.
     */
    private static final int MAX_LINE = 100000;
    public static final String NAME = "package";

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
        // Only begin is used. It is read as epoch milliseconds and formatted as an eight-digit
        // year-month-day string, so any window that starts on the same day yields the same row.
        return createDataModel(new JDateTime(begin).toString("YYYYMMDD"));
    }

    private DataModel createDataModel(String date) {
        ArrayListRowData rowData = createRowData(date);
        List dataList = new ArrayList<>();
        dataList.add(rowData);
        // The single-element list makes the model hold exactly one row.
        return new SimpleMemCachedDataModel(dataList, COL_NAMES);
    }

    private ArrayListRowData createRowData(String date) {
        List<Object> dataList = new ArrayList<>();
        // The cells go in COL_NAMES order: app name, app id, the formatted date, then the fixed
        // version string literal.
        dataList.add(MarketConfig.getInstance().getCloudOperationMaintenanceAppName());
        dataList.add(MarketConfig.getInstance().getCloudOperationMaintenanceId());
        dataList.add(date);
        dataList.add("3.2");
        return new ArrayListRowData(dataList);
    }
}
