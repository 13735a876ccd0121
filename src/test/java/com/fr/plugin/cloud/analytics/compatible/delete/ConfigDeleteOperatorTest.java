/*
 * Checks the treasureClean job on one month folder holding two zips: a daily zip with a config CSV
 * and a real-time CSV, and a copy of the next day's zip whose name ends in an extra digit. After
 * the job, the numbered copy must be gone. The first zip must keep only its real-time CSV, and the
 * next day's plain zip must exist with content. The month folder is deleted in finally so later
 * tests start without it.
 */
package com.fr.plugin.cloud.analytics.compatible.delete;

import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.stable.CommonUtils;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigDeleteOperatorTest {

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @Test
    public void cleanDropsTheConfigCsvAndRenamesNumberedZips() throws Exception {
        File month = HostEnv.file("treasures/treas201801");
        File zip = new File(month, "treas20180101.zip");
        final File renamed = new File(month, "treas20180102.zip");
        File numbered = new File(month, "treas20180102.zip1");
        try {
            month.mkdirs();
            zip(zip, "confentity20180101.csv", "realTime20180101.csv");
            zip(numbered, "realTime20180102.csv");
            // The condition handed over with the job is that the renamed zip exists; every check
            // below depends on that rename having happened.
            HostEnv.fire("treasureClean", "CloudAnalytics", renamed::isFile);
            assertFalse(numbered.exists());
            List<String> names = new ArrayList<>();
            try (ZipFile file = new ZipFile(zip)) {
                file.stream().forEach(entry -> names.add(entry.getName()));
            }
            assertEquals("[realTime20180101.csv]", names.toString());
            assertTrue(renamed.length() > 0);
        } finally {
            CommonUtils.deleteFile(month);
        }
    }

    /**
     * Writes one entry per name, each holding the same two-line CSV, so no entry is empty.
     */
    private static void zip(File file, String... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write("a,b\n1,2\n".getBytes("UTF-8"));
            }
        }
    }
}
