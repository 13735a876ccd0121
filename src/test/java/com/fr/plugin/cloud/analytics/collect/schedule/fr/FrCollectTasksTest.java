package com.fr.plugin.cloud.analytics.collect.schedule.fr;

import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSONObject;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.collect.schedule.CollectJobs;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class FrCollectTasksTest {

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @Test
    public void directoryUsage() throws Exception {
        // templates e1 (every terminal) and e2 (pc), link e3 (pc), catalog e5 (pad); BI dashboards don't count
        assertEquals("{catalogNum=1, homepageNum=1, linkNum=1, padCatalogNum=1, padLinkNum=0, padTemplateNum=1, pcCatalogNum=0,"
                + " pcLinkNum=1, pcTemplateNum=2, phoneCatalogNum=0, phoneLinkNum=0, phoneTemplateNum=1, templateNum=2}",
                CollectJobs.fire("directoryUsage", "FR-F2003"));
    }

    @Test
    public void scheduleUsage() throws Exception {
        // the two BI tasks (type 2) are left out
        assertEquals("{scheduleTaskNum=1}", CollectJobs.fire("scheduleUsage", "FR-F2004"));
    }

    @Test
    public void templateInfo() throws Exception {
        int before = HostEnv.points("FR-F5005").size();
        Callable<JSONObject> sales = () -> {
            List<FocusPoint> points = HostEnv.points("FR-F5005");
            for (FocusPoint point : points.subList(before, points.size())) {
                if (point.getBody().contains("\"t-sales\"")) {
                    return new JSONObject(point.getBody());
                }
            }
            return null;
        };
        HostEnv.fire("tplInfo", CollectJobs.GROUP, () -> sales.call() != null);
        Map<String, Object> body = new TreeMap<>(sales.call().toMap());
        // leaves out the shares of yesterday's executions by time, memory and SQL time
        body.keySet().removeIf(key -> key.matches("(execute|mem|sql)\\d"));
        // LAYERTOTAL is an HA function: a complex formula; the data set is shared, on FRDemo, with one parameter
        assertEquals("{cNums=0, cacheTime=600, charts={BarPlot=1}, compFormNums=1, connectionNum=1, customFillNum=0, deleteFillNum=0,"
                + " dictionary=false, dsNums=1, dsShareNum=1, filterNums=1, formNums=1, formula=LAYERTOTAL(B1), imgSize=0, injectNums=0,"
                + " insertFillNum=0, isFoldTree=true, isFrozen=true, jsAPI=, lineEngine=false, parameterAmount=1, reuseCmptList=[],"
                + " sheetNums=1, smartFillNum=0, submitNums=0, tName=reportlets/sales.cpt, tSize=" + HostEnv.file("reportlets/sales.cpt").length()
                + ", tid=t-sales, updateFillNum=0, widgetNums=1, widgets=[\"TreeNodeToggleButton\"]}", body.toString());
    }

    @Test
    public void workflowUsage() throws Exception {
        assertEquals("{finishedWorkflowTaskNum=1, workflowTaskNum=2}", CollectJobs.fire("workflowUsage", "FR-F2009"));
    }

    @Test
    public void sqlFrequency() throws Exception {
        CollectJobs.fire("sqlFrequency", "FR-F5012");
        JSONObject before = HostEnv.lastBody("FR-F5012");
        // connections of their own, so no other record runs the same statement
        String a = UUID.randomUUID().toString();
        String b = UUID.randomUUID().toString();
        for (String[] sql : new String[][]{{a, "select 1"}, {a, " select 1 "}, {a, "select 1"}, {a, "select 2"}, {b, "select 2"}, {a, ""}, {a, null}}) {
            MetricRegistry.getMetric().submit(TemplateSQLMessage.build("x", "ds", sql[0], sql[1], 10));
        }
        // the task counts the records made before its run
        Thread.sleep(5);
        CollectJobs.fire("sqlFrequency", "FR-F5012");
        JSONObject after = HostEnv.lastBody("FR-F5012");
        // 3 statements: "select 1" ran three times on a, "select 2" once on a and once on b; no SQL, no count
        assertEquals(before.optLong("sqlNum") + 3, after.optLong("sqlNum"));
        assertEquals(before.optLong("executeNum") + 5, after.optLong("executeNum"));
        assertEquals(before.optJSONObject("frequency").optLong("1") + 2, after.optJSONObject("frequency").optLong("1"));
        assertEquals(before.optJSONObject("frequency").optLong("3") + 1, after.optJSONObject("frequency").optLong("3"));
    }
}
