/*
 * Submits a focus point wrapper through the export utility and checks that the stored point keeps
 * each field, with the map body readable as JSON.
 */
package com.fr.plugin.cloud.analytics.collect.rpc;

import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.Original;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.core.utils.ExportUtils;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class FocusPointDataCollectorTest {

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @Test
    public void wrapperIsStoredWithItsFields() throws Exception {
        // The nanoTime suffix makes the id unique, so exactly one point of it can exist.
        String id = "rpc-" + System.nanoTime();
        // a user given in the wrapper is kept (WebPreviewUsageTest covers the one left out)
        ExportUtils.submitFocusPointWrapper(new FocusPointWrapper().setId(id).setText("t").setSource(Original.EMBED)
                .setUsername("alice").setIp("10.0.0.3").setTitle("title").setBody(Collections.singletonMap("n", 2)));
        List<FocusPoint> points = HostEnv.points(id);
        assertEquals(1, points.size());
        FocusPoint point = points.get(0);
        assertEquals("t", point.getText());
        assertEquals(Original.EMBED.toInt(), point.getSource());
        assertEquals("alice", point.getUsername());
        assertEquals("10.0.0.3", point.getIp());
        assertEquals("title", point.getTitle());
        // lastBody parses the newest point's body, where the map entry n=2 comes back as the JSON
        // field n.
        assertEquals(2, HostEnv.lastBody(id).optInt("n"));
    }
}
