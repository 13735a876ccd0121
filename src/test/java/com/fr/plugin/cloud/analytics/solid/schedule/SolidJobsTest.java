/*
 * Runs the SolidAnalytics group's solidExport and solidExportCheck jobs and inspects the monthly
 * solid JSON files and solid.json. solid.json maps ISO day strings to true once that day has been
 * exported. setUp saves any existing solid.json and tearDown restores it, so the tests may delete
 * and rewrite it freely.
 */
package com.fr.plugin.cloud.analytics.solid.schedule;

import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.Jobs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SolidJobsTest {

    private static final String GROUP = "SolidAnalytics";
    private static final File CONF = HostEnv.file("assets/clouds/solid/solid.json");
    private byte[] savedConf;

    @Before
    public void setUp() throws Exception {
        HostEnv.prepare();
        CONF.getParentFile().mkdirs();
        // null records that no solid.json existed, so tearDown then only deletes it.
        savedConf = CONF.isFile() ? Files.readAllBytes(CONF.toPath()) : null;
    }

    @After
    public void tearDown() throws Exception {
        CONF.delete();
        if (savedConf != null) {
            Files.write(CONF.toPath(), savedConf);
        }
    }

    @Test
    public void solidExportWritesTheMonthsSectionsAndMarksToday() throws Exception {
        LocalDate today = LocalDate.now();
        File month = solidFile(today);
        month.delete();
        // Without solid.json the export still has to run, and it has to create the file.
        CONF.delete();

        Jobs.run("solidExport", GROUP);

        // The file content is URL-encoded JSON, decoded as UTF-8 before parsing.
        JSONObject data = new JSONObject(URLDecoder.decode(new String(Files.readAllBytes(month.toPath()), "UTF-8"), "UTF-8"));
        for (String section : new String[]{"system", "template", "function", "customer", "server"}) {
            assertTrue(section, data.opt(section) != null);
        }
        assertTrue(marked(today));
    }

    @Test
    public void solidExportCheckExportsYesterdayUnlessSolidJsonMarksIt() throws Exception {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        File month = solidFile(yesterday);
        month.delete();
        Files.write(CONF.toPath(), ("{\"" + yesterday + "\": true}").getBytes());
        Jobs.run("solidExportCheck", GROUP);
        // A mark for yesterday keeps the check from exporting.
        assertFalse(month.exists());

        // a file that can't be written leaves yesterday unmarked, for the next check
        CONF.delete();
        // A folder at the month file's path makes writing that file fail.
        month.mkdirs();
        Jobs.run("solidExportCheck", GROUP);
        // Either solid.json is absent or yesterday is not marked in it.
        assertFalse(CONF.exists() && marked(yesterday));

        month.delete();
        Jobs.run("solidExportCheck", GROUP);
        assertTrue(month.isFile() && marked(yesterday));

        // solid.json there but without yesterday (say the export day was missed)
        month.delete();
        Files.write(CONF.toPath(), "{\"2001-01-01\": true}".getBytes());
        Jobs.run("solidExportCheck", GROUP);
        assertTrue("yesterday not exported when solid.json lacks its mark", month.isFile());
    }

    /**
     * The data of the 1st belongs to the month before.
     */
    private static File solidFile(LocalDate day) {
        // A day on the 1st maps to the file of the previous month, and a day on the 2nd maps to
        // the file of its own month.
        LocalDate month = day.getDayOfMonth() == 1 ? day.minusMonths(1) : day;
        return HostEnv.file("assets/clouds/solid/solid" + month.format(DateTimeFormatter.ofPattern("yyyyMM")) + ".json");
    }

    private static boolean marked(LocalDate day) throws Exception {
        // True only if the key holds Boolean.TRUE; a missing key or any other value gives false.
        return new JSONObject(new String(Files.readAllBytes(CONF.toPath()), "UTF-8")).opt(day.toString()) == Boolean.TRUE;
    }
}
