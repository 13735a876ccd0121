/*
 * Checks getSystemInfoDetail on fixture data for one node under the empty key. The collector is
 * first built over a range bounded by two back-to-back timestamps. Its three maps are then swapped
 * by reflection for two pids, each with one usage row, one GC row and one START point. The test
 * asserts the totals and the fields of the first node object.
 */
package com.fr.plugin.cloud.analytics.solid.collect.universal.system;

import com.fr.decision.system.monitor.gc.log.GcInfoMessage;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.Original;
import com.fr.invoke.Reflect;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.core.message.RealTimeUsageMessage;
import com.fr.third.jodd.datetime.JDateTime;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.junit.Test;

public class BaseSystemCollectorTest extends TestCase {

    @Test
    public void testHandlerNodeMessage() throws Exception {

        // Construction still runs the real queries; their results are overwritten below.
        BaseSystemCollector baseSystemCollector = new BaseSystemCollector(new JDateTime(),new JDateTime());

        String node = "";

        String pid1 = "11111";
        String pid2 = "22222";
        RealTimeUsageMessage realTimeUsageMessage1 = RealTimeUsageMessage.build(node, 50D, 50L,50L, 50L,pid1 , 50,50, 50,0,0,0,0,0);
        realTimeUsageMessage1.setTime(new Date(2));
        RealTimeUsageMessage realTimeUsageMessage2 = RealTimeUsageMessage.build(node, 50D, 50L,50L, 50L,pid2 , 50,50, 50,0,0,0,0,0);
        // Both times lie within the first 201 seconds after the epoch, which the test expects to
        // give dayNum 1.
        realTimeUsageMessage2.setTime(new Date(200002));



        GcInfoMessage gcInfoMessage1 = GcInfoMessage.build(1,"Full gc", pid1, node, "Ergonomics", 180001);
        gcInfoMessage1.setTime(new Date(1));
        GcInfoMessage gcInfoMessage2 = GcInfoMessage.build(1,"Full gc", pid2, node, "Ergonomics", 180001);
        gcInfoMessage2.setTime(new Date(200002));



        Map<String, Object> startInfoMap = new HashMap<String, Object>();
        startInfoMap.put("signalName", "START");
        startInfoMap.put("availableTime", 0L);
        // Two START points for different pids; the second one's availableTime of 200000 closes the
        // entry opened after pid1's START.
        startInfoMap.put("pid", pid1);
        FocusPoint first = FocusPoint.create("FR-F5002", "", Original.EMBED, startInfoMap);
        first.setTime(new Date(1));


        Map<String, Object> startInfoMap2 = new HashMap<String, Object>();
        startInfoMap2.put("signalName", "START");
        startInfoMap2.put("availableTime", 200000L);
        startInfoMap2.put("pid", pid2);
        FocusPoint second = FocusPoint.create("FR-F5002", "", Original.EMBED, startInfoMap2);
        second.setTime(new Date(200001));



        Map<String,List<RealTimeUsageMessage>> realTimeUsageNodeMap = new HashMap<String, List<RealTimeUsageMessage>>();
        Map<String,List<FocusPoint>> startInfoNodeMap = new HashMap<String, List<FocusPoint>>();
        Map<String, List<GcInfoMessage>> gcInfoNodeMap = new HashMap<String, List<GcInfoMessage>>();

        realTimeUsageNodeMap.put(node, Arrays.asList(realTimeUsageMessage1, realTimeUsageMessage2));
        startInfoNodeMap.put(node, Arrays.asList(first, second));
        gcInfoNodeMap.put(node,Arrays.asList(gcInfoMessage1,gcInfoMessage2));

        // Names must match BaseSystemCollector's private fields; the lists under key "" are read
        // only if the first listed node maps to the empty key, as outside cluster mode.
        Reflect.on(baseSystemCollector).set("realTimeUsageNodeMap",realTimeUsageNodeMap);
        Reflect.on(baseSystemCollector).set("startInfoNodeMap",startInfoNodeMap);
        Reflect.on(baseSystemCollector).set("gcInfoNodeMap",gcInfoNodeMap);

        SystemInfoDetail systemInfoDetail = baseSystemCollector.getSystemInfoDetail();
        assertEquals(1,systemInfoDetail.getDownTimes());
        // Two pids with GC rows give a stop count of 2 - 1 = 1, and the single downDetail entry
        // gives a down count of 1.
        assertEquals(1,systemInfoDetail.getStopTimes());

        JSONObject o = (JSONObject) systemInfoDetail.getSystemInfoJson().getList().get(0);

        assertEquals(node, o.optString("node"));

        assertEquals(1,o.optInt("dayNum"));
        assertEquals(1,o.optInt("stopTime"));

        JSONObject jsonObject = (JSONObject) o.optJSONArray("downDetail").getList().get(0);
        // Expected time is pid1's last Full GC start, and duration is 200000 - 1 = 199999; the
        // entry exists only if pid1 is flagged down.
        assertEquals(1, jsonObject.optInt("time"));
        assertEquals(199999, jsonObject.optLong("duration"));

    }
}
