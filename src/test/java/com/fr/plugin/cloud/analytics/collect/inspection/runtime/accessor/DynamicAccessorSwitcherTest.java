/*
 * Checks that a backup request records no focus point when the saved config has FR accessor
 * collection on but immediate collection off. HostEnv.prepare runs both before and after the test,
 * so the config set here does not leak into other tests.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.webservice.CloudAnalyticsService;
import com.fr.plugin.cloud.analytics.webservice.bean.CloudAnalyticsConfigBean;
import com.fr.web.controller.decision.api.backup.BackupResource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.UniversalAccessorTest.request;
import static org.junit.Assert.assertEquals;

public class DynamicAccessorSwitcherTest {

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @After
    public void tearDown() {
        HostEnv.prepare();
    }

    @Test
    public void immediateCollectOffRecordsNothing() throws Exception {
        // The fresh bean enables only FR accessor collection, and every other field keeps its
        // default.
        CloudAnalyticsConfigBean bean = new CloudAnalyticsConfigBean();
        bean.setFrAccessorCollect(true);
        CloudAnalyticsService.getInstance().setConfig(bean);
        int before = HostEnv.points("FR-F8009").size();
        new BackupResource().manualBackup(request(), null, "v10", "off", new BackupNodeBean());
        assertEquals(before, HostEnv.points("FR-F8009").size());
    }
}
