/*
 * Runs the treasureExport, treasureUpload and treasureUploadCheck jobs of the CloudAnalytics group
 * against the host environment. The export test submits one metric point for yesterday and reads
 * yesterday's zip back. The upload tests run inside Jobs.withoutSubmits and compare
 * Jobs.submittedMonths with the expected months, in order.
 */
package com.fr.plugin.cloud.analytics.core.schedule;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.config.MarketConfig;
import com.fr.general.IOUtils;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.Jobs;
import com.fr.stable.CodeUtils;
import com.fr.stable.CommonUtils;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TreasureJobsTest {

    private static final String GROUP = "CloudAnalytics";

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @Test
    public void exportZipsYesterdaysCsvsWithUserNamesHashed() throws Exception {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        String day = yesterday.format(DateTimeFormatter.BASIC_ISO_DATE);
        FocusPoint point = FocusPoint.newBuilder().id("treasure-export-test").text("t").source(Original.REPORT).username("carol").build();
        // Noon yesterday in the local zone keeps the point well inside yesterday's day range.
        point.setTime(Date.from(yesterday.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()));
        MetricRegistry.getMetric().submit(point);
        File zip = HostEnv.file("treasures/treas" + day.substring(0, 6) + "/treas" + day + ".zip");
        // Removing any earlier zip makes the job write it anew.
        zip.delete();

        Jobs.run("treasureExport", GROUP);

        assertTrue(new File(zip.getParentFile(), "package.json").isFile());
        Set<String> expected = new TreeSet<>();
        // One CSV is expected per registered export task, each named by the task name plus the
        // day.
        for (AnalysisExportTask task : CloudAnalysisManager.getExportTask()) {
            expected.add(task.getName() + day + ".csv");
        }
        try (ZipFile file = new ZipFile(zip)) {
            Set<String> names = new TreeSet<>();
            file.stream().forEach(entry -> names.add(entry.getName()));
            assertEquals(expected, names);
            String csv = IOUtils.inputStream2String(file.getInputStream(file.getEntry("focusPoint" + day + ".csv")));
            // Only the text from the test point's id onward is checked, so rows before it cannot
            // cause a false match.
            String row = csv.substring(csv.indexOf("treasure-export-test"));
            // The user name must appear only as the hash CodeUtils.md5Encode gives for it, never
            // in clear text.
            assertTrue(row, row.contains(CodeUtils.md5Encode("carol", "", "MD5")) && !row.contains("carol"));
        }
    }

    @Test
    public void uploadSendsLastMonthThenAtMostTwoLackingMonths() throws Exception {
        MarketConfig market = MarketConfig.getInstance();
        // The place under cloud/ where last month's upload is expected to land, keyed by the
        // market config's app key and id.
        File object = HostEnv.file("cloud/treasures/operation/analyze/" + market.getCloudOperationMaintenanceAppKey() + "/"
                + market.getCloudOperationMaintenanceId() + "/treas" + Jobs.monthsAgo(1) + ".zip");
        object.delete();
        // four lacking months with data; only the two newest follow last month
        for (int ago = 2; ago <= 5; ago++) {
            HostEnv.file("treasures/treas" + Jobs.monthsAgo(ago)).mkdirs();
        }
        try {
            Jobs.withoutSubmits(() -> {
                Jobs.run("treasureUpload", GROUP);
                // Last month comes first, then the months 2 and 3 ago; the months 4 and 5 ago are
                // not sent, though they have folders.
                assertEquals(Arrays.asList(Jobs.monthsAgo(1), Jobs.monthsAgo(2), Jobs.monthsAgo(3)), Jobs.submittedMonths());
                return null;
            });
            // Last month's zip must have reached the cloud folder as a file.
            assertTrue(object.isFile());
        } finally {
            for (int ago = 2; ago <= 5; ago++) {
                CommonUtils.deleteFile(HostEnv.file("treasures/treas" + Jobs.monthsAgo(ago)));
            }
        }
    }

    @Test
    public void uploadCheckUploadsLastMonthOnlyWhileTheCloudLacksIt() throws Exception {
        Jobs.withoutSubmits(() -> {
            Jobs.run("treasureUploadCheck", GROUP);
            // The first check finds last month missing and submits it.
            assertEquals(Collections.singletonList(Jobs.monthsAgo(1)), Jobs.submittedMonths());
            // last month is no longer the newest lacking month
            Jobs.run("treasureUploadCheck", GROUP);
            assertEquals(Collections.singletonList(Jobs.monthsAgo(1)), Jobs.submittedMonths());
            return null;
        });
    }
}
