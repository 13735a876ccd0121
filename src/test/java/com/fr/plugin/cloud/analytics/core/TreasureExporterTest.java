/*
 * Tests the treasure exporter's two entry points against the prepared host environment.
 * exportIfAbsent runs on a month folder that already holds two daily zips, then on a month in next
 * year, and getLackDates is checked to stop at today. export runs with two registered tasks, one
 * returning a ResultSet and one a data model, whose line limit of 2 must cut five rows down.
 * Registered services and written folders are removed in finally.
 */
package com.fr.plugin.cloud.analytics.core;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.general.IOUtils;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.core.utils.JDatetimeUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.jodd.datetime.JDateTime;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TreasureExporterTest {

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @Test
    public void exportIfAbsentFillsOnlyLackingDaysUpToToday() throws Exception {
        File month = HostEnv.file("treasures/treas201902");
        month.mkdirs();
        // Zips written with the text "kept" let the test tell whether the exporter overwrote them.
        Files.write(new File(month, "treas20190201.zip").toPath(), "kept".getBytes());
        Files.write(new File(month, "treas20190228.zip").toPath(), "kept".getBytes());
        try {
            TreasureExporter.getInstance().exportIfAbsent(2019, 2);
            // 28 daily zips and package.json; the two present days are not exported again
            assertEquals(29, month.list().length);
            assertTrue(new File(month, "treas20190215.zip").isFile());
            assertEquals("kept", new String(Files.readAllBytes(new File(month, "treas20190228.zip").toPath())));

            int nextYear = LocalDate.now().getYear() + 1;
            // A month lying wholly in the future has no past day to fill, so no folder may be
            // created for it.
            TreasureExporter.getInstance().exportIfAbsent(nextYear, 1);
            assertFalse(HostEnv.file("treasures/treas" + nextYear + "01").exists());

            // this month's window ends today, never at a later day
            List<JDateTime> lack = JDatetimeUtils.getLackDates(LocalDate.now().getYear(), LocalDate.now().getMonthValue());
            // The last lacking day, formatted as yyyyMMdd, must equal today's date in the same
            // form.
            assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), lack.get(lack.size() - 1).toString("YYYYMMDD"));
        } finally {
            CommonUtils.deleteFile(month);
        }
    }

    @Test
    public void exportCapsEachCsvAtTheTasksMaxLine() throws Exception {
        List<List<Object>> rows = new ArrayList<>();
        // Five metric points and five model rows, so that a limit of 2 rows is visible on both
        // task types.
        for (int i = 0; i < 5; i++) {
            MetricRegistry.getMetric().submit(FocusPoint.create("treasure-cap-test", "t", Original.REPORT));
            rows.add(Collections.<Object>singletonList(i));
        }
        // Reads back the five submitted points by their shared id, with only the id column, for
        // the ResultSet-based task.
        ResultSet points = MetricRegistry.getMetric().findWithMetaData(FocusPoint.class,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("id", "treasure-cap-test")),
                Collections.singletonList(new DataColumn("id")));
        // one task gives a ResultSet, the other a DataModel
        CloudAnalysisManager.registerExportService(new CapTask("capResultSet") {
            public Object export(long begin, long end) {
                return points;
            }
        });
        CloudAnalysisManager.registerExportService(new CapTask("capModel") {
            public Object export(long begin, long end) {
                return new SimpleMemCachedDataModel(rows, new String[]{"n"});
            }
        });
        File zip = HostEnv.file("clouds/test-cap/treas20190101.zip");
        try {
            // The window starts at 0, the same value the expected CSV names are built from below.
            TreasureExporter.getInstance().export(0, 1, "clouds/test-cap/treas20190101.zip");
            try (ZipFile file = new ZipFile(zip)) {
                for (String name : new String[]{"capResultSet", "capModel"}) {
                    // named by the start's date in the machine's zone, as the exporter does
                    String csv = IOUtils.inputStream2String(file.getInputStream(file.getEntry(name + new JDateTime(0L).toString("YYYYMMDD") + ".csv")));
                    // Three CRLF-separated lines are expected although five rows were available,
                    // because getMaxLine returns 2.
                    assertEquals(csv, 3, csv.split("\r\n").length);
                }
            }
        } finally {
            CloudAnalysisManager.unregisterService("capResultSet");
            CloudAnalysisManager.unregisterService("capModel");
            // Deleting the parent removes the whole test-cap folder the export created.
            CommonUtils.deleteFile(zip.getParentFile());
        }
    }

    /**
     * Base for the two anonymous tasks: it fixes the registered name and a maximum of 2 lines, and
     * each subclass supplies only export.
     */
    private abstract static class CapTask implements AnalysisExportTask {
        private final String name;

        CapTask(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getMaxLine() {
            return 2;
        }
    }
}
