/*
 * Runs the systemRemind and pluginDetect jobs of the CloudAnalytics group and reads the super-role
 * messages they leave. Each test notes the message count first, then checks how many messages were
 * added and the text of the first new one. systemRemind is fed execution records from last month.
 * pluginDetect is fed edits of host.json, which are undone in finally.
 */
package com.fr.plugin.cloud.analytics.core.schedule;

import com.fr.decision.log.ExecuteMessage;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.general.DeclareRecordType;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.Jobs;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class MessageJobsTest {

    private static final String GROUP = "CloudAnalytics";

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @Test
    public void systemRemindCountsLastMonthsTemplatesSlowerThanTenSeconds() throws Exception {
        // The 15th of last month keeps every record inside the previous month, whatever today's
        // date is.
        LocalDate day = LocalDate.now().minusMonths(1).withDayOfMonth(15);
        // average 15 s and 40 s count, 5 s does not
        long[] consumes = {15000, 15000, 40000, 5000};
        String[] names = {"remind-slow.cpt", "remind-slow.cpt", "remind-slower.cpt", "remind-fast.cpt"};
        // Each record gets its own id, but the first two share a template name, so they are
        // averaged together.
        for (int i = 0; i < consumes.length; i++) {
            ExecuteMessage message = ExecuteMessage.build("remind-" + i, names[i], DeclareRecordType.EXECUTE_TYPE_VIEW, "", "", consumes[i]);
            message.setTime(Date.from(day.atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant()));
            MetricRegistry.getMetric().submit(message);
        }
        int before = messages().size();

        Jobs.run("systemRemind", GROUP);

        String expected = InterProviderFactory.getProvider().getLocText("Dec-Intelligent_Cloud_Remind_Info",
                new String[]{String.valueOf(day.getYear()), String.valueOf(day.getMonthValue()), "2", "10", "0"});
        assertEquals(before + 1, messages().size());
        assertEquals(expected, messages().get(before).get("message"));
    }

    @Test
    public void pluginDetectAsksForAnUpdateOnlyWithoutAutoUpdateAndWithANewerStoreVersion() throws Exception {
        File hostJson = HostEnv.file("host.json");
        String original = new String(Files.readAllBytes(hostJson.toPath()), "UTF-8");
        int before = messages().size();
        try {
            Jobs.run("pluginDetect", GROUP);
            assertEquals(before + 1, messages().size());
            assertEquals(InterProviderFactory.getProvider().getLocText("Dec-Intelligent_Cloud_Analytics_Need_Update_Online"),
                    messages().get(before).get("message"));

            // First auto update is switched on, then it is reverted and the store version is
            // lowered from 1.0.1.20261220 to 1.0.0.20261217; neither run may add a message.
            Files.write(hostJson.toPath(), original.replace("\"AutoUpdate\": \"false\"", "\"AutoUpdate\": \"true\"").getBytes("UTF-8"));
            Jobs.run("pluginDetect", GROUP);
            Files.write(hostJson.toPath(), original.replace("1.0.1.20261220", "1.0.0.20261217").getBytes("UTF-8"));
            Jobs.run("pluginDetect", GROUP);
            // Still one message in total, and it comes from the first run only.
            assertEquals(before + 1, messages().size());
        } finally {
            Files.write(hostJson.toPath(), original.getBytes("UTF-8"));
        }
    }

    private static List<Map<String, Object>> messages() {
        return MessageService.getInstance().getSupperRoleMessages();
    }
}
