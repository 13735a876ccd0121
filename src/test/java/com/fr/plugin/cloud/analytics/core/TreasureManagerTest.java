/*
 * Tests TreasureManager's upload of lacking months and its merging of month data into one zip.
 * uploadLackMonth runs inside Jobs.withoutSubmits, and Jobs.submittedMonths gives the months
 * submitted, in order. merge takes a filter on names and returns a path that HostEnv.file
 * resolves, or an empty string when nothing matches. entries sorts a zip's entry names so
 * comparisons don't depend on entry order.
 */
package com.fr.plugin.cloud.analytics.core;

import com.fr.general.IOUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.Jobs;
import com.fr.stable.CommonUtils;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class TreasureManagerTest {

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @Test
    public void lackMonthsUploadNewestExistingFoldersUpToThreeSkippingLastMonth() throws Exception {
        // no folder for 3 months ago; last month's folder is there but autoUpload handles it
        int[] withData = {1, 2, 4, 5, 6};
        // Months are counted back from the current one with Jobs.monthsAgo, so the test holds in
        // any month.
        for (int ago : withData) {
            HostEnv.file("treasures/treas" + Jobs.monthsAgo(ago)).mkdirs();
        }
        try {
            Jobs.withoutSubmits(() -> {
                TreasureManager.getInstance().uploadLackMonth(false);
                // Expected are the three newest existing folders other than last month's: 3 months
                // ago has no folder and is skipped, and 6 months ago falls beyond the three.
                assertEquals(Arrays.asList(Jobs.monthsAgo(2), Jobs.monthsAgo(4), Jobs.monthsAgo(5)), Jobs.submittedMonths());
                return null;
            });
        } finally {
            for (int ago : withData) {
                if (ago > 1) {
                    CommonUtils.deleteFile(HostEnv.file("treasures/treas" + Jobs.monthsAgo(ago)));
                }
            }
        }
    }

    @Test
    public void mergeTakesTheMonthFolderOverItsZipAndPacksSeveralMonths() throws Exception {
        zip(HostEnv.file("treasures/treas201801/treas20180101.zip"), "a.csv");
        // A month zip next to the folder of the same month, holding a different entry, shows which
        // source merge prefers.
        zip(HostEnv.file("treasures/treas201801.zip"), "old.csv");
        zip(HostEnv.file("treasures/treas201802.zip"), "b.csv");
        try {
            String one = TreasureManager.getInstance().merge(name -> name.contains("201801"));
            // With one month matched, the result holds the folder's daily zip and not old.csv from
            // the month zip.
            assertEquals(Arrays.asList("treas20180101.zip"), entries(HostEnv.file(one)));

            String both = TreasureManager.getInstance().merge(name -> name.contains("20180"));
            // With two months matched, each month becomes one entry named after it, next to a
            // package.json.
            assertEquals(Arrays.asList("package.json", "treas201801.zip", "treas201802.zip"), entries(HostEnv.file(both)));
            try (ZipFile zip = new ZipFile(HostEnv.file(both))) {
                JSONObject info = new JSONObject(IOUtils.inputStream2String(zip.getInputStream(zip.getEntry("package.json"))));
                assertEquals("multi_month", info.getString("type"));
                JSONArray months = info.optJSONArray("time");
                // package.json must list exactly those two months under time, in any order.
                assertTrue(months.toString(), months.size() == 2 && months.contains("201801") && months.contains("201802"));
            }

            // A filter matching nothing yields an empty string rather than a path.
            assertEquals("", TreasureManager.getInstance().merge(name -> name.contains("209912")));
        } finally {
            CommonUtils.deleteFile(HostEnv.file("treasures/treas201801"));
            HostEnv.file("treasures/treas201801.zip").delete();
            HostEnv.file("treasures/treas201802.zip").delete();
        }
    }

    /**
     * Parent folders are created first, so month folders that don't exist yet are made; the entry
     * holds a single byte.
     */
    private static void zip(File file, String entry) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(1);
        }
    }

    /**
     * Fails at once on a null file, then returns the entry names sorted.
     */
    private static List<String> entries(File file) throws Exception {
        assertNotNull(file);
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(file)) {
            zip.stream().forEach(entry -> names.add(entry.getName()));
        }
        Collections.sort(names);
        return names;
    }
}
