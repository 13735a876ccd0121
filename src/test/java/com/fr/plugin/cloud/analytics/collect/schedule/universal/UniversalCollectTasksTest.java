/*
 * Fires each universal collect task through CollectJobs or HostEnv.fire and compares the body it
 * records with what the data in host.json implies. Some tests extend host.json for the length of
 * one task with CollectJobs.withData, which puts the file back afterwards. Tests that change the
 * plugin config call HostEnv.prepare again in finally, so the next test starts from the prepared
 * state.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.universal;

import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.collect.schedule.CollectJobs;
import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.plugin.cloud.analytics.core.message.RealTimeUsageMessage;
import com.fr.plugin.cloud.analytics.webservice.CloudAnalyticsService;
import com.fr.plugin.cloud.analytics.webservice.bean.CloudAnalyticsConfigBean;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.query.QueryFactory;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.Scheduler;
import com.fr.web.attr.ReportWebAttr;
import com.fr.web.core.AccessContext;
import com.fr.web.core.SessionPoolManager;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UniversalCollectTasksTest {

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @Test
    public void authorityAssign() throws Exception {
        // admin holds the super user role, alice a role and a post, dave two posts, bob nothing
        String added = "{'users': [{'id': 'u5', 'userName': 'dave', 'creationType': 'manual', 'depRoles': ['dr1', 'dr2']}],"
                + " 'depRoles': [{'id': 'dr2', 'creationType': 'manual'}]}";
        // Posts: alice has one and dave two, which gives depRoleAssignNum 3 over depRoleUserNum 2.
        // Roles: admin and alice have one each, which gives 2 assignments over 2 users. Bob alone
        // has nothing, which gives unassignedUserNum 1.
        assertEquals("{adminUserNum=1, customRoleAssignNum=2, customRoleUserNum=2, depRoleAssignNum=3, depRoleUserNum=2, unassignedUserNum=1}",
                CollectJobs.withData(added, () -> CollectJobs.fire("authorityAssign", "FR-F2010")));
    }

    @Test
    public void confEntity() throws Exception {
        // lastBody reads the point this run has just recorded.
        CollectJobs.fire("confEntity", "FR-F5015");
        JSONObject body = HostEnv.lastBody("FR-F5015");
        // the 28 configs the universal module registers (one twice) and the 5 of the FR module, sorted
        List<Object> entities = body.optJSONArray("confEntities").getList();
        assertEquals(33, body.optInt("confEntityNum"));
        // The list must equal its own sorted, de-duplicated copy, so it is in order with no
        // repeats, and both the count field and the list length are 33.
        assertEquals(new ArrayList<>(new TreeSet<>(entities)), entities);
        assertEquals(33, entities.size());
        assertTrue(entities.contains(CloudAnalyticsConfig.class.getName()) && entities.contains(ReportWebAttr.class.getName()));
    }

    @Test
    public void containerMessage() throws Exception {
        // The test is skipped rather than failed on other systems because it reads /proc.
        Assume.assumeTrue("Linux".equals(System.getProperty("os.name")));
        String cgroup = new String(Files.readAllBytes(Paths.get("/proc/1/cgroup")));
        // The expected docker value is true when /.dockerenv exists or when PID 1's cgroup names
        // docker, kubepods or containerd.
        boolean docker = new File("/.dockerenv").exists() || cgroup.matches("(?s).*(docker|kubepods|containerd).*");
        // the main jar or class of this JVM's command line; the os as uname -sr gives it
        String main = System.getProperty("sun.java.command").split(" ")[0];
        String os = System.getProperty("os.name") + " " + System.getProperty("os.version");
        // node is expected to be empty, which matches the clusterMode=false that clusterConf
        // reports.
        assertEquals("{docker=" + docker + ", node=, os=" + os + ", webContainer=" + main + "}",
                CollectJobs.fire("containerMessage", "FR-F5011"));
    }

    @Test
    public void customerMessage() throws Exception {
        assertEquals("{appId=app-1, appName=Demo}", CollectJobs.fire("customerMessage", "FR-F5013"));
    }

    @Test
    public void dataSetUsage() throws Exception {
        // ds1 and ds4 query FRDemo, ds2 is a procedure on Mysql, ds3 embedded; ds1 and ds3 have parameters
        assertEquals("{dataSetConnectionNum=2, dataSetNum=4, dbDataSetNum=2, otherDataSetNum=1, paramDataSetNum=2, procedureDataSetNum=1}",
                CollectJobs.fire("dataSetUsage", "FR-F2011"));
    }

    @Test
    public void functionPossessReportsNothingWithoutLicence() throws Exception {
        int points = HostEnv.points("FR-F5008").size();
        String finish = "Finish collect task of schedule job: functionPossess";
        long runs = CollectJobs.logs(finish);
        // A task that records nothing gives no point to wait for, so the wait is for a new finish
        // log record instead.
        HostEnv.fire("functionPossess", CollectJobs.GROUP, () -> CollectJobs.logs(finish) > runs);
        // the stand-in licence grants no function point
        assertEquals(points, HostEnv.points("FR-F5008").size());
    }

    @Test
    public void pluginUsage() throws Exception {
        // Two points of this id, one per plugin, in the order they were recorded.
        assertEquals(Arrays.asList("{active=true, id=com.fr.plugin.cloud.analytics.v10, name=Cloud Analytics, version=1.0.0.20261217}",
                "{active=false, id=com.fr.plugin.other, name=Other, version=2.0}"), CollectJobs.fire("pluginUsage", "FR-F5007", 2));
    }

    @Test
    public void realTime() throws Exception {
        // Real-time usage is stored as its own message type rather than as a focus point, so it is
        // queried from the metric store directly.
        Callable<List<RealTimeUsageMessage>> records = () -> MetricRegistry.getMetric().find(RealTimeUsageMessage.class, QueryFactory.create()).getList();
        int before = records.call().size();
        HostEnv.fire("realTime", CollectJobs.GROUP, () -> records.call().size() > before);
        // The first record after the before count is the one this run made.
        RealTimeUsageMessage message = records.call().get(before);
        // not in cluster mode; admin and alice online
        assertEquals("", message.getNode());
        assertEquals(2, message.getOnlineNum());
        // The session count, the request count and the pid are read from the live host rather than
        // fixed, because they depend on what earlier tests did in this JVM.
        assertEquals(SessionPoolManager.getSessions().size(), message.getSessionNum());
        assertEquals(AccessContext.getRequest().get(), message.getHttpRequest());
        assertEquals(ManagementFactory.getRuntimeMXBean().getName().split("@")[0], message.getPid());
        assertTrue(message.getMemory() > 0);
    }

    /**
     * syncDepartmentDepth 4 comes from d4's path S-_-T-_-U-_-V, which has four segments when split
     * on -_-. syncDepNum is still 1 although two synced departments are added.
     */
    @Test
    public void userManagement() throws Exception {
        // carol: synced, enabled, in alice's manual post and role; synced departments, the deeper one
        // disabled by a sync, and a synced role; everyone signed in just now
        String added = "{'users': [{'id': 'u4', 'userName': 'carol', 'creationType': 'sync', 'depRoles': ['dr1'], 'customRoles': ['r1']}],"
                + " 'departments': [{'id': 'd3', 'fullPath': 'S-_-T-_-U', 'creationType': 'sync'},"
                + " {'id': 'd4', 'fullPath': 'S-_-T-_-U-_-V', 'creationType': 'sync', 'lastOperationType': 'sync', 'enable': false}],"
                + " 'customRoles': [{'id': 'r2', 'creationType': 'sync'}],"
                + " 'logins': [{'userId': 'u1', 'time': 'NOW'}, {'userId': 'u2', 'time': 'NOW'}, {'userId': 'u3', 'time': 'NOW'}, {'userId': 'u4', 'time': 'NOW'}]}";
        // the admin's sign-in is not counted, bob (synced, disabled by a sync) in nothing synced;
        // host.json opens the pc user limit only
        assertEquals("{limitMobileUser=false, limitPCUser=true, manualDepNum=2, manualDepartmentDepth=3, manualRoleNum=1,"
                + " manualUserLoginSum=1, manualUserNum=2, postNum=2, syncDepNum=1, syncDepartmentDepth=4, syncRoleNum=1,"
                + " syncUserLoginSum=1, syncUserNum=1, syncUserNumUnderManualDep=1, syncUserNumUnderManualRole=1}",
                CollectJobs.withData(added, () -> CollectJobs.fire("userManagement", "FR-F2005")));
    }

    @Test
    public void clusterConf() throws Exception {
        // A single node, outside cluster mode.
        assertEquals("{clusterMode=false, nodeNum=1}", CollectJobs.fire("clusterConf", "FR-F5014"));
    }

    @Test
    public void connection() throws Exception {
        // Three connections counted per driver class: one MySQL and two SQLite.
        assertEquals("{connectionNum=3, connectionTypes={com.mysql.jdbc.Driver=1, org.sqlite.JDBC=2}}",
                CollectJobs.fire("connection", "FR-F2012"));
    }

    @Test
    public void jobRecordsNothingWithScheduleCollectOff() throws Exception {
        // The bean starts from the current config, so only the schedule switch changes.
        CloudAnalyticsConfigBean bean = CloudAnalyticsConfigBean.create(CloudAnalyticsConfig.getInstance());
        bean.setScheduleBuriedPointCollect(false);
        CloudAnalyticsService.getInstance().setConfig(bean);
        try {
            int points = HostEnv.points("FR-F5013").size();
            long starts = CollectJobs.logs("Start collect task of schedule job: customerMessage");
            Scheduler scheduler = ScheduleJobManager.getInstance().scheduler();
            JobKey key = new JobKey("customerMessage", CollectJobs.GROUP);
            int triggers = scheduler.getTriggersOfJob(key).size();
            // the trigger fired now is removed once the job has run
            HostEnv.fire(key.getName(), key.getGroup(), () -> scheduler.getTriggersOfJob(key).size() == triggers);
            assertEquals(points, HostEnv.points("FR-F5013").size());
            // Not even the start log is written, so the switch stops the job before the task
            // begins.
            assertEquals(starts, CollectJobs.logs("Start collect task of schedule job: customerMessage"));
        } finally {
            // Restores the prepared config so that the disabled schedule switch doesn't carry into
            // other tests.
            HostEnv.prepare();
        }
    }
}
