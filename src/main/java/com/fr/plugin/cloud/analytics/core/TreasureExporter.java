/*
 * Exports a time window of every registered export task to CSV files, zips them into one archive
 * and writes a package.json beside it. exportIfAbsent turns each missing day of a month, as
 * JDatetimeUtils reports them, into a midnight-to-last-second window and calls export for it.
 * export writes one csv per task into a temporary folder named after the day, zips that folder,
 * deletes it and records the month in package.json. A single shared instance is created lazily
 * under double-checked locking.
 */
package com.fr.plugin.cloud.analytics.core;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.config.MarketConfig;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.cloud.analytics.core.utils.JDatetimeUtils;
import com.fr.plugin.cloud.analytics.core.utils.Zip4jUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.StableUtils;
import com.fr.third.jodd.datetime.JDateTime;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

/**
 * 把各导出任务一天的数据写成csv并压缩到treasures/treasYYYYMM/treasYYYYMMDD.zip
 */
public class TreasureExporter {
    private static final String CSV_SUFFIX = ".csv";
    private static final String PACKAGE_FILE = "package.json";
    private static final String TEMP_PATH = StableUtils.pathJoin(CloudAnalyticsConstants.CLOUDS_PATH, "temp", "export");
    private static final String SINGLE_MONTH = "single_month";
    /**
     * Rows end in CR LF, the line break RFC 4180 uses for CSV.
     */
    private static final String LINE = "\r\n";

    /**
     * volatile makes the instance written inside the synchronized block visible, fully
     * constructed, to threads that read it outside the lock.
     */
    private static volatile TreasureExporter INSTANCE = null;

    private TreasureExporter() {
    }

    public static TreasureExporter getInstance() {
        if (INSTANCE == null) {
            synchronized (TreasureExporter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TreasureExporter();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 导出该月还没有日包的每一天；未来的月份不导出
     */
    public void exportIfAbsent(int year, int month) {
        if (JDatetimeUtils.isFutureMonth(year, month)) {
            return;
        }
        // Each missing day gets its own try, so a day that fails is logged and the following days
        // are still exported.
        for (JDateTime day : JDatetimeUtils.getLackDates(year, month)) {
            // The same window as the daily job: 00:00:00 to 23:59:59 of the day.
            long start = new JDateTime(day.getYear(), day.getMonth(), day.getDay()).getTimeInMillis();
            // On a day without a clock change, end minus start is 86,399,000 ms.
            long end = new JDateTime(day.getYear(), day.getMonth(), day.getDay()).addDay(1).subSecond(1).getTimeInMillis();
            try {
                export(start, end, JDatetimeUtils.getExportPath(day, year, month));
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * 每个导出任务一个csv(任务名加yyyyMMdd)，最多getMaxLine行，压缩到zipPath，并更新该月目录的package.json
     */
    public void export(long start, long end, String zipPath) throws Exception {
        MetricRegistry.getMetric().submit(ProcessLog.build("Start export {}", zipPath));
        // Formats the window start in JDateTime's YYYYMMDD pattern. This string names the temp
        // folder and every csv, and its first six characters give the year and month.
        String date = new JDateTime(start).toString("YYYYMMDD");
        String tempDir = StableUtils.pathJoin(TEMP_PATH, date);
        // Clears anything an earlier interrupted run may have left, so only this run's csv files
        // go into the archive.
        CommonUtils.deleteFile(new File(ResourceIOUtils.getRealPath(tempDir)));
        for (AnalysisExportTask task : CloudAnalysisManager.getExportTask()) {
            try {
                List<List<Object>> table = read(task.export(start, end), task.getMaxLine());
                // null means the task returned neither a ResultSet nor a DataModel, so no file is
                // written for it.
                if (table != null) {
                    ResourceIOUtils.write(StableUtils.pathJoin(tempDir, task.getName() + date + CSV_SUFFIX), toCsv(table));
                }
            } catch (Exception e) {
                // One failing task leaves its csv out but does not stop the others.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                MetricRegistry.getMetric().submit(ProcessLog.build("Export task {} failed: {}", task.getName(), e.getMessage()));
            }
        }
        // Makes sure the folder exists even when no task wrote a csv.
        ResourceIOUtils.createDirectory(tempDir);
        Zip4jUtils.zip(ResourceIOUtils.getRealPath(tempDir), ResourceIOUtils.getRealPath(zipPath));
        CommonUtils.deleteFile(new File(ResourceIOUtils.getRealPath(tempDir)));
        // package.json goes to the archive's parent folder and is rewritten after each exported
        // day, listing only this year and month.
        savePackageInfo(new File(zipPath).getParent(), date.substring(0, 6));
        MetricRegistry.getMetric().submit(ProcessLog.build("Finish export {}", zipPath));
    }

    /**
     * Header row then data rows; null when the task gave nothing.
     */
    private List<List<Object>> read(Object data, int maxLine) throws Exception {
        List<List<Object>> table = new ArrayList<>();
        if (data instanceof ResultSet) {
            ResultSet resultSet = (ResultSet) data;
            ResultSetMetaData meta = resultSet.getMetaData();
            List<Object> header = new ArrayList<>();
            // JDBC columns are numbered from 1. getColumnLabel gives the alias of an AS clause
            // where one is set.
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                header.add(meta.getColumnLabel(i));
            }
            table.add(header);
            // The header is already in table, so size() <= maxLine admits exactly maxLine data
            // rows: with maxLine 2 the loop reads at sizes 1 and 2 and stops at 3. The size test
            // comes first, so next() consumes no extra row.
            while (table.size() <= maxLine && resultSet.next()) {
                List<Object> row = new ArrayList<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.add(resultSet.getObject(i));
                }
                table.add(row);
            }
            return table;
        }
        if (data instanceof DataModel) {
            DataModel model = (DataModel) data;
            List<Object> header = new ArrayList<>();
            for (int i = 0; i < model.getColumnCount(); i++) {
                header.add(model.getColumnName(i));
            }
            table.add(header);
            // DataModel indexes from 0. The cap takes the smaller of the row count and maxLine, so
            // a maxLine of 0 or below leaves only the header, as in the ResultSet branch.
            for (int r = 0; r < Math.min(model.getRowCount(), maxLine); r++) {
                List<Object> row = new ArrayList<>();
                for (int c = 0; c < model.getColumnCount(); c++) {
                    row.add(model.getValueAt(r, c));
                }
                table.add(row);
            }
            return table;
        }
        return null;
    }

    /**
     * Joins the table into CSV text, one line per row, with CR LF ending every row including the
     * last.
     */
    private String toCsv(List<List<Object>> table) {
        StringBuilder csv = new StringBuilder();
        for (List<Object> row : table) {
            for (int i = 0; i < row.size(); i++) {
                String value = row.get(i) == null ? "" : row.get(i).toString();
                // Quotes a field holding a comma, a quote or a line break and doubles its inner
                // quotes: a"b,c becomes "a""b,c".
                if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
                    value = "\"" + value.replace("\"", "\"\"") + "\"";
                }
                csv.append(i == 0 ? "" : ",").append(value);
            }
            csv.append(LINE);
        }
        return csv.toString();
    }

    /**
     * Builds the month descriptor from MarketConfig's app name and id, a one-element time array
     * and fixed version and type values.
     */
    private void savePackageInfo(String monthDir, String yearMonth) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        jsonObject.put("appName", MarketConfig.getInstance().getCloudOperationMaintenanceAppName());
        jsonObject.put("appId", MarketConfig.getInstance().getCloudOperationMaintenanceId());
        JSONArray times = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        times.add(yearMonth);
        jsonObject.put("time", times);
        jsonObject.put("version", "3.2");
        jsonObject.put("type", SINGLE_MONTH);
        ResourceIOUtils.write(StableUtils.pathJoin(monthDir, PACKAGE_FILE), jsonObject.toString());
    }
}
