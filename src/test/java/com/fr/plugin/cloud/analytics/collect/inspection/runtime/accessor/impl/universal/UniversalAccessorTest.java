/*
 * Exercises host entry points that the plugin instruments (closing a session, backup and rollback)
 * and checks the metric records they leave. It also provides two helpers that the other accessor
 * tests import: request builds a fake servlet request, and recorded asserts that exactly one new
 * focus point of an id appeared. The tests compare counts taken before and after each action
 * because the metric store keeps records from earlier tests.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.intelli.record.ConsumePoint;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.web.controller.decision.api.backup.BackupResource;
import com.fr.web.core.SessionPoolManager;
import org.junit.Before;
import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import java.lang.reflect.Proxy;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UniversalAccessorTest {

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    /**
     * A request signed in as admin from 10.0.0.9.
     */
    public static HttpServletRequest request() {
        // The dynamic proxy answers getRemoteUser with admin and getRemoteAddr with 10.0.0.9.
        // Every other method returns null, including headers, session and attributes, so a call
        // with a primitive return type such as getContentLength would throw on unboxing.
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class[]{HttpServletRequest.class},
                (proxy, method, args) -> "getRemoteUser".equals(method.getName()) ? "admin" : "getRemoteAddr".equals(method.getName()) ? "10.0.0.9" : null);
    }

    /**
     * The one point of that id recorded after the first `before` ones.
     */
    public static FocusPoint recorded(String id, int before) throws Exception {
        List<FocusPoint> points = HostEnv.points(id);
        // For example, with before 4 the list must hold 5 points and the new one is at index 4.
        // Two new points, or none, fail here.
        assertEquals(before + 1, points.size());
        return points.get(before);
    }

    @Test
    public void closingASessionRecordsItsSpan() throws Exception {
        // The nanoTime suffix gives each run a path that no earlier record shares, so the query
        // below finds only this session's point.
        String path = "/reportlets/s" + System.nanoTime() + ".cpt";
        String session = SessionPoolManager.openSession(path, "alice", "10.0.0.7");
        SessionPoolManager.closeSession(session);
        // the text is the path without its leading separator
        List<ConsumePoint> points = MetricRegistry.getMetric().find(ConsumePoint.class,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("text", path.substring(1)))).getList();
        assertEquals(1, points.size());
        assertEquals("FR-P2004", RestrictionFactory.property(points.get(0), "id"));
        assertEquals("alice", RestrictionFactory.property(points.get(0), "username"));
        assertEquals("10.0.0.7", RestrictionFactory.property(points.get(0), "ip"));
        // consume holds the session's span. Zero is allowed because the session is opened and
        // closed back to back.
        assertTrue((Long) RestrictionFactory.property(points.get(0), "consume") >= 0);
    }

    @Test
    public void backupAndRollbackAreRecorded() throws Exception {
        int backups = HostEnv.points("FR-F8009").size();
        int rollbacks = HostEnv.points("FR-F8010").size();
        new BackupResource().manualBackup(request(), null, "v10", "nightly", new BackupNodeBean());
        new BackupResource().rollback(request(), null, "v10", "nightly-2", "all");
        FocusPoint backup = recorded("FR-F8009", backups);
        assertEquals("nightly", backup.getText());
        assertEquals("admin", backup.getUsername());
        assertEquals("10.0.0.9", backup.getIp());
        FocusPoint rollback = recorded("FR-F8010", rollbacks);
        assertEquals("nightly-2", rollback.getText());
        assertEquals("admin", rollback.getUsername());
        assertEquals("10.0.0.9", rollback.getIp());
    }
}
