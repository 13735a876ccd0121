package com.fr.plugin.cloud.analytics.collect.schedule.bi;

import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.collect.schedule.CollectJobs;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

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
}
