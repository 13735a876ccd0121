/*
 * Builds one shared test setup on first use of the class: a temporary workspace holding host.json
 * and a sample report, plus a cloud server and a host on free local ports. Tests then call prepare
 * to check the workspace in and switch everything on. They talk to the host over HTTP with call,
 * trigger jobs with fire, wait on conditions with waitFor, and read recorded focus points through
 * MetricRegistry.
 */
package com.fr.plugin.cloud.analytics;

import com.fr.general.IOUtils;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.webservice.bean.CloudAnalyticsConfigBean;
import com.fr.plugin.cloud.analytics.webservice.CloudAnalyticsService;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.standin.CloudServer;
import com.fr.standin.HostExample;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.workspace.simple.SimpleWork;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * One host (the stand-in example, with the plug-in started in it) and one cloud server for all the
 * tests of a run, over a fresh workspace.
 */
public class HostEnv {

    public static final File WORK;
    public static final int HOST_PORT;
    private static final CloudServer CLOUD;

    static {
        // Order matters: the cloud port is chosen before host.json is written, because the file
        // carries the cloud's URL in place of @CLOUD@, and the cloud starts before the host. Any
        // failure is wrapped, so the first use of the class throws ExceptionInInitializerError and
        // later uses throw NoClassDefFoundError.
        try {
            WORK = Files.createTempDirectory("cloud-analytics").toFile();
            HOST_PORT = freePort();
            int cloudPort = freePort();
            String hostJson = IOUtils.inputStream2String(resource("host.json")).replace("@CLOUD@", "http://127.0.0.1:" + cloudPort);
            Files.write(new File(WORK, "host.json").toPath(), hostJson.getBytes(StandardCharsets.UTF_8));
            Path reportlets = new File(WORK, "reportlets").toPath();
            Files.createDirectories(reportlets);
            Files.copy(resource("reportlets/sales.cpt"), reportlets.resolve("sales.cpt"));
            CLOUD = new CloudServer(cloudPort, new File(WORK, "cloud").getPath());
            CLOUD.start();
            new HostExample(WORK.getPath(), HOST_PORT).start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Points the workspace back here (other tests check in their own) and turns every switch on.
     */
    public static void prepare() {
        // Must run before setConfig, so that the switches are written to this workspace's config.
        SimpleWork.checkIn(WORK.getPath());
        CloudAnalyticsConfigBean bean = new CloudAnalyticsConfigBean();
        bean.setImmediateBuriedPointCollect(true);
        bean.setScheduleBuriedPointCollect(true);
        bean.setFrModuleCollect(true);
        bean.setBiModuleCollect(true);
        bean.setFrAccessorCollect(true);
        bean.setPluginUpdateMessage(true);
        bean.setSystemRemind(true);
        bean.setTreasureExport(true);
        bean.setSolidExport(true);
        CloudAnalyticsService.getInstance().setConfig(bean);
    }

    public static CloudServer cloud() {
        return CLOUD;
    }

    /**
     * The answer's JSON of a request to the host ("GET /v10/cloud/analytics").
     */
    public static JSONObject call(String method, String path) throws Exception {
        // A status of 400 or above makes getInputStream throw IOException, so a failing request
        // fails the test rather than returning a body.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + HOST_PORT + path).openConnection();
        connection.setRequestMethod(method);
        return new JSONObject(IOUtils.inputStream2String(connection.getInputStream()));
    }

    public static JSONObject call(String method, String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + HOST_PORT + path).openConnection();
        connection.setRequestMethod(method);
        // setDoOutput must be set before getOutputStream. The stream is closed before the answer
        // is read, so the whole body is sent first.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        return new JSONObject(IOUtils.inputStream2String(connection.getInputStream()));
    }

    /**
     * Fires the plug-in's scheduled job now and waits until the condition holds.
     */
    public static void fire(String name, String group, Callable<Boolean> done) throws Exception {
        // triggerJob only queues a run; the waiting comes from the condition.
        ScheduleJobManager.getInstance().scheduler().triggerJob(new JobKey(name, group));
        waitFor(done);
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 50 ms for up to 30 seconds. The condition is checked first, so one that is
        // already true returns at once, and an exception thrown by it ends the wait.
        for (long end = System.currentTimeMillis() + 30000; !done.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    public static List<FocusPoint> points(String id) throws Exception {
        // Returns every focus point with the id, in whatever order find returns them.
        return MetricRegistry.getMetric().find(FocusPoint.class, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id))).getList();
    }

    /**
     * The body of the latest focus point of that id.
     */
    public static JSONObject lastBody(String id) throws Exception {
        List<FocusPoint> points = points(id);
        // If no point has the id, this throws IndexOutOfBoundsException.
        return new JSONObject(points.get(points.size() - 1).getBody());
    }

    public static File file(String path) {
        return new File(WORK, path);
    }

    private static InputStream resource(String name) {
        // The name is resolved relative to this class's package.
        return HostEnv.class.getResourceAsStream(name);
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the OS pick a port. The socket closes on return, so the server can
        // then bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
