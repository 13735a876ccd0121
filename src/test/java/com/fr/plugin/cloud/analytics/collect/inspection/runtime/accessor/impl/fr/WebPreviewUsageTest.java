/*
 * Previews a template through the designer's preview utility and checks the single focus point
 * this adds: the template path as text, the embedded source and no user name.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.fr;

import com.fr.design.actions.file.WebPreviewUtils;
import com.fr.file.FileNodeFILE;
import com.fr.file.filetree.FileNode;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.Original;
import com.fr.plugin.cloud.analytics.HostEnv;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;

import static com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.UniversalAccessorTest.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class WebPreviewUsageTest {

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @Test
    public void previewIsSubmittedThroughTheWorkspace() throws Exception {
        int before = HostEnv.points("function_template_debug").size();
        // The url, the parameter map and the suffix are arbitrary values. The file node's path is
        // what the assertion below finds in the point's text.
        WebPreviewUtils.browseUrl(new FileNodeFILE(new FileNode("reportlets/sales.cpt")), "http://x", new HashMap(), ".cpt", null);
        // This fails unless exactly one new point of this id appeared after the before count.
        FocusPoint point = recorded("function_template_debug", before);
        assertEquals("reportlets/sales.cpt", point.getText());
        assertEquals(Original.EMBED.toInt(), point.getSource());
        // no user in the wrapper and no designer connection: none recorded
        assertNull(point.getUsername());
    }
}
