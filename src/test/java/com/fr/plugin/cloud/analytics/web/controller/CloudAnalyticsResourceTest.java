/*
 * Drives the plug-in's HTTP API under /v10/cloud/analytics through HostEnv.call against the
 * running host. It checks the effects on CloudAnalyticsConfig, host data, files and recorded cloud
 * points. host.json is saved before each test and written back after, and the saved update list is
 * removed, because the update tests rewrite the installed plug-in entry. HostEnv.prepare runs
 * again in tearDown, after host.json is restored. Tests that create month folders or change config
 * undo it in finally.
 */
package com.fr.plugin.cloud.analytics.web.controller;

import com.fr.general.IOUtils;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.base.start.CloudAnalyticsMonitor;
import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.stable.CommonUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.workspace.simple.HostData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CloudAnalyticsResourceTest {

    private static final String BASE = "/v10/cloud/analytics";
    /**
     * The plug-in id that plugin() looks up in the host's plugins list, also used in install
     * requests.
     */
    private static final String ID = "com.fr.plugin.cloud.analytics.v10";
    private byte[] hostJson;

    @Before
    public void setUp() throws Exception {
        HostEnv.prepare();
        hostJson = Files.readAllBytes(HostEnv.file("host.json").toPath());
    }

    @After
    public void tearDown() throws Exception {
        Files.write(HostEnv.file("host.json").toPath(), hostJson);
        CommonUtils.deleteFile(HostEnv.file("assets/clouds/update/plugins.json"));
        HostEnv.prepare();
    }

    @Test
    public void settingsAreWrittenAndRead() throws Exception {
        byte[] bean = "{\"immediateBuriedPointCollect\":true}".getBytes(StandardCharsets.UTF_8);
        // PUT with a JSON body saves the settings, and the GET below reads them back under
        // data.config.
        assertEquals("success", HostEnv.call("PUT", BASE, "application/json", bean).getString("status"));
        JSONObject config = HostEnv.call("GET", BASE).optJSONObject("data").optJSONObject("config");
        // the switches the body leaves out are turned off
        assertTrue(config.getBoolean("immediateBuriedPointCollect"));
        assertFalse(config.getBoolean("solidExport") || config.getBoolean("treasureExport"));
        // The same off state is visible through the config singleton, not only through the API.
        assertFalse(CloudAnalyticsConfig.getInstance().getSystemRemind());
    }

    @Test
    public void manualExportsYesterday() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterday = day.getTime();
        // Yesterday's zip lives in the folder of yesterday's month, which on the 1st of a month is
        // the month before.
        final File zip = HostEnv.file("treasures/treas" + new SimpleDateFormat("yyyyMM").format(yesterday)
                + "/treas" + new SimpleDateFormat("yyyyMMdd").format(yesterday) + ".zip");
        // Deleting first means that the file appearing proves a new export.
        zip.delete();
        HostEnv.call("GET", BASE + "/manual");
        HostEnv.waitFor(zip::isFile);
    }

    @Test
    public void verifyAndDownloadExportTheMonth() throws Exception {
        String range = "?startYear=2019&startMonth=3&endYear=2019&endMonth=4";
        try {
            JSONObject verify = HostEnv.call("GET", BASE + "/verify" + range).optJSONObject("data");
            // Before anything is exported, neither month counts as present.
            assertFalse(verify.getBoolean("201903") || verify.getBoolean("201904"));
            // A single-month range; the attachment is named after that month.
            HttpURLConnection download = open(BASE + "/download?startYear=2019&startMonth=3&endYear=2019&endMonth=3");
            // The name is treas followed by the year and the two-digit month of the range.
            assertEquals("attachment; filename=treas201903.zip", download.getHeaderField("Content-disposition"));
            List<String> names = new ArrayList<>();
            try (ZipInputStream in = new ZipInputStream(download.getInputStream())) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    names.add(entry.getName());
                }
            }
            // the month's 31 days were exported and merged
            assertTrue(names.toString(), names.contains("treas20190301.zip") && names.contains("treas20190331.zip"));
            // The download left the first month's folder in place, so verify now reports that
            // month present while the second stays absent.
            verify = HostEnv.call("GET", BASE + "/verify" + range).optJSONObject("data");
            assertTrue(verify.getBoolean("201903"));
            assertFalse(verify.getBoolean("201904"));
        } finally {
            // Removing the folder keeps later verify calls at false.
            CommonUtils.deleteFile(HostEnv.file("treasures/treas201903"));
        }
    }

    @Test
    public void uploadSubmitsTheMonthAndCheckSeesIt() throws Exception {
        Calendar month = Calendar.getInstance();
        // Eleven months back keeps the month in the past, whatever today is.
        month.add(Calendar.MONTH, -11);
        String yyyyMM = new SimpleDateFormat("yyyyMM").format(month.getTime());
        String range = "?startYear=" + month.get(Calendar.YEAR) + "&startMonth=" + (month.get(Calendar.MONTH) + 1)
                + "&endYear=" + month.get(Calendar.YEAR) + "&endMonth=" + (month.get(Calendar.MONTH) + 1);
        File dir = HostEnv.file("treasures/treas" + yyyyMM);
        // A folder that existed before the test is kept; only one that the upload created is
        // deleted.
        boolean existed = dir.exists();
        try {
            // With cover=true the month is sent even if it was already uploaded, and the answer
            // for it is success.
            assertEquals("success", HostEnv.call("GET", BASE + "/upload" + range + "&cover=true").optJSONObject("data").getString(yyyyMM));
            // HostEnv.cloud() keeps the submits in order; the last one must be this month, sent
            // under app-1.
            Map<String, String> submit = HostEnv.cloud().submits().get(HostEnv.cloud().submits().size() - 1);
            assertEquals(yyyyMM, submit.get("time"));
            assertEquals("app-1", submit.get("appId"));
            assertTrue(HostEnv.call("GET", BASE + "/upload/check" + range).optJSONObject("data").getBoolean(yyyyMM));
            // without cover an uploaded month is skipped
            assertEquals("uploaded", HostEnv.call("GET", BASE + "/upload" + range + "&cover=false").optJSONObject("data").getString(yyyyMM));
        } finally {
            if (!existed) {
                CommonUtils.deleteFile(dir);
            }
        }
    }

    @Test
    public void agreementIsThePdf() throws Exception {
        HttpURLConnection agreement = open(BASE + "/agreement");
        assertTrue(agreement.getContentType().startsWith("application/pdf"));
        // The body is read as text only to look at its leading bytes.
        assertTrue(IOUtils.inputStream2String(agreement.getInputStream()).startsWith("%PDF"));
    }

    @Test
    public void disablingMarksThePluginInactive() throws Exception {
        assertTrue(HostEnv.call("GET", BASE + "/plugin/disabled").getBoolean("data"));
        // The inactive state shows in the host's plugin entry, which plugin() finds by id.
        assertEquals(false, plugin().get("active"));
    }

    @Test
    public void updatesInstallTheNewVersionAndKeepTheOldList() throws Exception {
        assertTrue(HostEnv.call("PUT", BASE + "/store/installation").getBoolean("data"));
        // The store install moves the entry to 1.0.1.20261220 from the 1.0.0.20261217 kept in the
        // saved list.
        assertEquals("1.0.1.20261220", plugin().get("version"));
        // the list before the update, reported at the next start
        String saved = new String(Files.readAllBytes(HostEnv.file("assets/clouds/update/plugins.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("1.0.0.20261217"));

        // A minimal package whose descriptor carries this plug-in's id and a new version.
        byte[] pack = pluginZip("<plugin><id>" + ID + "</id><version>2.0.0</version></plugin>");
        assertTrue(HostEnv.call("PUT", BASE + "/disk/installation?id=" + ID, "application/zip", pack).getBoolean("data"));
        assertEquals("2.0.0", plugin().get("version"));
        // a package of another plug-in is refused
        assertFalse(HostEnv.call("PUT", BASE + "/disk/installation?id=com.fr.plugin.other", "application/zip", pack).getBoolean("data"));
    }

    @Test
    public void aStoreUpdateIsReportedAsSuccessAtTheNextStart() throws Exception {
        final File saved = HostEnv.file("assets/clouds/update/plugins.json");
        int before = HostEnv.points("FR-F5009").size();
        HostEnv.call("PUT", BASE + "/store/installation");
        // A fresh monitor is taken through beforeStop and then afterRun, both with null, as a
        // restart of the plug-in.
        CloudAnalyticsMonitor monitor = new CloudAnalyticsMonitor();
        monitor.beforeStop(null);
        monitor.afterRun(null);
        // the saved list is reported once, then deleted
        HostEnv.waitFor(() -> !saved.exists());
        // Exactly one more FR-F5009 point is recorded, carrying the old and new versions of the
        // store update.
        assertEquals(before + 1, HostEnv.points("FR-F5009").size());
        JSONObject body = HostEnv.lastBody("FR-F5009");
        assertEquals("success", body.getString("updateResult"));
        assertEquals("Cloud Analytics", body.getString("plugin"));
        assertEquals("1.0.0.20261217", body.getString("oldVersion"));
        assertEquals("1.0.1.20261220", body.getString("newVersion"));
    }

    @Test
    public void emailIsSavedAndRead() throws Exception {
        String old = CloudAnalyticsConfig.getInstance().getEmail();
        try {
            assertTrue(HostEnv.call("PUT", BASE + "/config/email?email=ops@example.com").getBoolean("data"));
            assertEquals("ops@example.com", HostEnv.call("GET", BASE + "/config/email").getString("data"));
            assertEquals("ops@example.com", HostEnv.call("GET", BASE).optJSONObject("data").getString("email"));
        } finally {
            // Restores the previous email through a config transaction, even after a failed
            // assertion.
            Configurations.update(new WorkerAdaptor(CloudAnalyticsConfig.class) {
                @Override
                public void run() {
                    CloudAnalyticsConfig.getInstance().setEmail(old);
                }
            });
        }
    }

    @Test
    public void emailDialogIsClosedForTheSignedInUser() throws Exception {
        // The dialog starts out shown for the signed-in user, who is u1 as the config check below
        // shows.
        assertTrue(HostEnv.call("GET", BASE).optJSONObject("data").getBoolean("emailDialog"));
        // Closing the dialog answers with no data.
        assertNull(HostEnv.call("POST", BASE + "/config/email/dialog/disabled").opt("data"));
        try {
            assertFalse(HostEnv.call("GET", BASE).optJSONObject("data").getBoolean("emailDialog"));
            assertTrue(CloudAnalyticsConfig.getInstance().isEmailDialogDisabled("u1"));
        } finally {
            // the config has no way back, so the user is taken out of its set
            Field users = CloudAnalyticsConfig.class.getDeclaredField("emailDialogDisabledUsers");
            // The field is private, so access checks are lifted before the set is read.
            users.setAccessible(true);
            ((Set<?>) users.get(CloudAnalyticsConfig.getInstance())).remove("u1");
        }
    }

    /**
     * Scans the host's plugins list for this plug-in's entry and fails the test when it is absent.
     */
    private static Map<String, Object> plugin() {
        for (Map<String, Object> plugin : HostData.list("plugins")) {
            if (ID.equals(plugin.get("id"))) {
                return plugin;
            }
        }
        throw new AssertionError("no plug-in entry");
    }

    private static HttpURLConnection open(String path) throws Exception {
        // Opens a plain connection for endpoints that answer with a file, whose headers and body
        // are read directly.
        return (HttpURLConnection) new URL("http://127.0.0.1:" + HostEnv.HOST_PORT + path).openConnection();
    }

    /**
     * Builds an in-memory plug-in package whose only entry is cloud/plugin.xml holding the given
     * descriptor.
     */
    private static byte[] pluginZip(String descriptor) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("cloud/plugin.xml"));
            zip.write(descriptor.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
