/*
 * Drives the plugin monitor through a stop and then a run, and checks what the host scheduler and
 * the cloud analysis manager hold after each. Calling beforeStop first clears whatever an earlier
 * start left, so the later assertions measure only what afterRun adds. The test ends by previewing
 * a template to show that instrumentation still records exactly one point after the restart.
 */
package com.fr.plugin.cloud.analytics.base.start;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.design.actions.file.WebPreviewUtils;
import com.fr.file.FileNodeFILE;
import com.fr.file.filetree.FileNode;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.UniversalAccessorTest;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.Scheduler;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CloudAnalyticsMonitorTest {

    /**
     * These jobs belong to the CloudAnalytics group; the solidExport job in the SolidAnalytics
     * group is checked on its own.
     */
    private static final String[] JOBS = {"treasureExport", "treasureUpload", "treasureUploadCheck", "systemRemind", "pluginDetect"};

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @Test
    public void afterRunRegistersTasksAndJobsAndBeforeStopRemovesThem() throws Exception {
        Scheduler scheduler = ScheduleJobManager.getInstance().scheduler();
        CloudAnalyticsMonitor monitor = new CloudAnalyticsMonitor();
        monitor.beforeStop(null);
        for (String job : JOBS) {
            assertFalse(job, scheduler.checkExists(new JobKey(job, "CloudAnalytics")));
        }
        assertFalse(scheduler.checkExists(new JobKey("solidExport", "SolidAnalytics")));
        assertTrue(CloudAnalysisManager.getCollectTask().isEmpty());

        monitor.afterRun(null);
        for (String job : JOBS) {
            assertTrue(job, scheduler.checkExists(new JobKey(job, "CloudAnalytics")));
        }
        assertTrue(scheduler.checkExists(new JobKey("solidExport", "SolidAnalytics")));
        Set<String> tasks = new HashSet<>();
        for (AnalysisCollectTask task : CloudAnalysisManager.getCollectTask()) {
            tasks.add(task.getName());
            // Each collect task gets a job named after it in the CloudAnalyticsCollector group.
            assertTrue(task.getName(), scheduler.checkExists(new JobKey(task.getName(), "CloudAnalyticsCollector")));
        }
        // universal, FR and BI tasks: host.json registers both modules
        assertTrue(tasks.contains("realTime") && tasks.contains("tplInfo") && tasks.contains("BIUserUsage"));
        // after the restart an instrumented host method still records once
        int before = HostEnv.points("function_template_debug").size();
        WebPreviewUtils.browseUrl(new FileNodeFILE(new FileNode("reportlets/sales.cpt")), "http://x", new HashMap(), ".cpt", null);
        UniversalAccessorTest.recorded("function_template_debug", before);
    }
}
