/*
 * Posts a stay on a page to the cloud consume endpoint, then checks that exactly one consume point
 * with that page's text was stored, with the expected id, user, address and consume value.
 */
package com.fr.plugin.cloud.analytics.web.controller;

import com.fr.intelli.record.ConsumePoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class CloudConsumeResourceTest {

    @Before
    public void setUp() {
        // Runs before each test, so the POST below goes to a host environment that has been set
        // up.
        HostEnv.prepare();
    }

    @Test
    public void stayOnAPageIsRecorded() throws Exception {
        // The page name is unique to this run, so the query by text matches only the point this
        // call records and no point left from earlier runs.
        String page = "page-" + System.nanoTime();
        HostEnv.call("POST", "/v10/cloud/consume?start=1000&end=4000&page=" + page);
        List<ConsumePoint> points = MetricRegistry.getMetric().find(ConsumePoint.class,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("text", page))).getList();
        assertEquals(1, points.size());
        ConsumePoint point = points.get(0);
        assertEquals("FR-P2005", RestrictionFactory.property(point, "id"));
        assertEquals("admin", RestrictionFactory.property(point, "username"));
        assertEquals("127.0.0.1", RestrictionFactory.property(point, "ip"));
        // 3000 equals end minus start in the request, 4000 - 1000.
        assertEquals(3000L, RestrictionFactory.property(point, "consume"));
    }
}
