/*
 * Fetches the host's root page over HTTP and checks that it holds the options element for the
 * plugin's id and references a script and a stylesheet, then fetches both of them. Only the first
 * script tag and the first stylesheet link matched in the page are checked, so their order in the
 * page matters.
 */
package com.fr.plugin.cloud.analytics.base.option;

import com.fr.general.IOUtils;
import com.fr.plugin.cloud.analytics.HostEnv;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CloudAnalyticsOptionTest {

    private static final String ID = "dec-management-maintenance-cloud-analytics";

    @Test
    public void pageHoldsTheOptionsElementAndLoadsItsScriptAndStyle() throws Exception {
        String page = get("/");
        assertTrue(page, page.contains("<div id=\"" + ID + "\">"));
        Matcher script = Pattern.compile("<script src=\"([^\"]+)\"").matcher(page);
        Matcher style = Pattern.compile("<link rel=\"stylesheet\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, script.find() && style.find());
        // the script renders into the option's element
        assertTrue(get(script.group(1)).contains(ID));
        // A brace is taken as the sign that the stylesheet has at least one rule.
        assertTrue(get(style.group(1)).contains("{"));
    }

    /**
     * Each fetch fails the test unless the host at HostEnv.HOST_PORT answers 200, and the path is
     * used as the assertion message.
     */
    private static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + HostEnv.HOST_PORT + path).openConnection();
        assertEquals(path, 200, connection.getResponseCode());
        return IOUtils.inputStream2String(connection.getInputStream());
    }
}
