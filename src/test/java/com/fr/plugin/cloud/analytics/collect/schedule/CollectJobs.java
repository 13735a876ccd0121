package com.fr.plugin.cloud.analytics.collect.schedule;

import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.workspace.simple.HostData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * Fires the collect tasks' jobs and reads what they record.
 */
public class CollectJobs {

    public static final String GROUP = "CloudAnalyticsCollector";

    /**
     * Fires the task's job, waits for n new focus points of the id and gives their bodies, each as
     * its values sorted by key: "{a=1, b=x}".
     */
    public static List<String> fire(String task, String id, int n) throws Exception {
        int before = HostEnv.points(id).size();
        HostEnv.fire(task, GROUP, () -> HostEnv.points(id).size() >= before + n);
        List<String> bodies = new ArrayList<>();
        for (FocusPoint point : HostEnv.points(id).subList(before, before + n)) {
            bodies.add(new TreeMap<>(new JSONObject(point.getBody()).toMap()).toString());
        }
        return bodies;
    }

    public static String fire(String task, String id) throws Exception {
        return fire(task, id, 1).get(0);
    }

    /**
     * The number of process log records with that message.
     */
    public static long logs(String message) throws Exception {
        return MetricRegistry.getMetric().find(ProcessLog.class,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("message", message))).getTotalCount();
    }

    /**
     * Runs with the entries added to the lists of host.json (JSON written with ' for ", NOW for the
     * time now), then puts the file back.
     */
    @SuppressWarnings("unchecked")
    public static <T> T withData(String added, Callable<T> run) throws Exception {
        Path file = HostEnv.file("host.json").toPath();
        byte[] saved = Files.readAllBytes(file);
        try {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Map<String, Object> data = HostData.read();
            for (Map.Entry<String, Object> entry : new JSONObject(added.replace('\'', '"').replace("NOW", now)).toMap().entrySet()) {
                ((List<Object>) data.get(entry.getKey())).addAll((List<Object>) entry.getValue());
            }
            HostData.write(data);
            return run.call();
        } finally {
            Files.write(file, saved);
        }
    }
}
