/*
 * Fires the BI collect tasks through CollectJobs against the data in host.json and compares each
 * recorded body. It then checks the honeypot export and the BI module's start and stop. The
 * expected counts follow from the entries that host.json holds, so changing that file changes
 * these strings.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.collect.schedule.CollectJobs;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.BIHoneypotCollectTask;
import com.fr.plugin.cloud.analytics.core.register.impl.BIModuleCollector;
import com.fr.stable.CodeUtils;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BICollectTasksTest {

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @Test
    public void biScheduleUsage() throws Exception {
        assertEquals("{FBITemplateNum=2}", CollectJobs.fire("BIScheduleUsage", "FR-F2006"));
    }

    @Test
    public void scheduleJar() throws Exception {
        // of the two BI tasks only "bi" names a jar
        assertEquals("{FBIScheduleJarNum=1}", CollectJobs.fire("BIScheduleJar", "FR-F2013"));
    }

    @Test
    public void biDirectoryUsage() throws Exception {
        // BI dashboards e4 (pc), e6 (phone) and e7 (pad and phone); e1 shows everywhere but is a template
        assertEquals("{BITemplateNum=3, padBITemplateNum=1, pcBITemplateNum=1, phoneBITemplateNum=2}",
                CollectJobs.fire("BIDirectoryUsage", "FR-F2008"));
    }

    @Test
    public void honeypotExportHashesAUserNoLongerThere() throws Exception {
        FocusPoint point = FocusPoint.create("BI-open", "", Original.BI, "open");
        point.setUsername("gone");
        // The point is dated an hour back. The export window from time to time + 1 is narrow
        // enough that the one row asserted is this point.
        long time = System.currentTimeMillis() - 3600000L;
        point.setTime(new Date(time));
        MetricRegistry.getMetric().submit(point);
        DataModel rows = (DataModel) new BIHoneypotCollectTask().export(time, time + 1);
        assertEquals(1, rows.getRowCount());
        // Column 3 holds the user name MD5-hashed by CodeUtils, and the user gone has no entry in
        // host.json.
        assertEquals(CodeUtils.md5Encode("gone", "", "MD5"), rows.getValueAt(0, 3));
    }

    @Test
    public void stopRemovesTheBIServicesThatStartRegistered() throws Exception {
        BIModuleCollector collector = new BIModuleCollector();
        collector.start();
        collector.stop();
        try {
            // None of the three BI export tasks may remain after stop.
            for (AnalysisExportTask task : CloudAnalysisManager.getExportTask()) {
                assertFalse(task.getName(), Arrays.asList("honeypot", "BIExecute", "logpoint").contains(task.getName()));
            }
        } finally {
            // Restores the BI services so that later tests in the same host still find them.
            collector.start();
        }
    }
}
