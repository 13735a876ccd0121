/*
 * Tests the shutdown collector's private helpers through reflection. It covers grouping GC
 * messages by pid, deciding per pid whether a down time occurred, building the down detail, and
 * finding the last full-GC start time. The fixtures are four full-GC messages, two for pid 111 and
 * one each for 222 and 333, plus one START focus point per pid. The mock reader returns the same
 * GC list the other tests fill. Lists are filled only when empty, so repeated setup within one
 * instance adds no duplicates.
 */
package com.fr.plugin.cloud.analytics.solid.collect.universal.system;

import com.fr.decision.system.monitor.gc.log.GcInfoMessage;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.Original;
import com.fr.invoke.Reflect;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.solid.impl.AbstractResultReader;
import com.fr.stable.query.data.DataList;
import com.fr.third.jodd.datetime.JDateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.junit.Assert;

public class SystemShutDownMessageCollectorTest extends TestCase {

    /**
     * The inner mock reads this test's gcInfoList field, so the reader and direct calls see the
     * same list.
     */
    private MockGcInfoMessageCollectDao gcInfoMessageCollectDao = new MockGcInfoMessageCollectDao();

    private List<GcInfoMessage> gcInfoList = new ArrayList<>();

    private List<FocusPoint> startInfoList = new ArrayList<>();

    public void testDownTime() throws Exception {
        // The mock ignores every query argument and returns the fixture GC list.
        DataList<GcInfoMessage> gcInfoMessageRes = gcInfoMessageCollectDao.getLimitSortDataList(new JDateTime(), new JDateTime(), 0, 10000, "time", true, "");

        SystemShutDownMessageCollector collector = new SystemShutDownMessageCollector("", new ArrayList<>(), gcInfoMessageRes.getList(), new ArrayList<>());

        Map<String, List<GcInfoMessage>> groupByPid = Reflect.on(collector).call("groupByPid", gcInfoMessageRes.getList()).get();

        // Pid 111 has the two messages whose first arguments are 1000 and 1001.
        Assert.assertEquals(2, groupByPid.get("111").size());

        // The pid 111 group, whose messages carry 30L as last argument, is expected not to be a
        // down time, while the pid 222 group with 900000L is expected to be one.
        assertFalse(Reflect.on(collector).call("checkIsDownTime", groupByPid.get("111"), 0L).get());

        assertTrue(Reflect.on(collector).call("checkIsDownTime", groupByPid.get("222"), 0L).get());
    }

    private void initGcData() {
        // The first arguments run 1000, 1001, 1005 and 1010; the last-start test expects the
        // largest, 1010.
        GcInfoMessage first = GcInfoMessage.build(1000L, "Full GC", "111", "", "", 30L);
        GcInfoMessage second = GcInfoMessage.build(1001L, "Full GC", "111", "", "", 30L);
        GcInfoMessage third = GcInfoMessage.build(1005L, "Full GC", "222", "", "", 900000L);
        GcInfoMessage fourth = GcInfoMessage.build(1010L, "Full GC", "333", "", "", 900000L);

        gcInfoList.add(first);
        gcInfoList.add(second);
        gcInfoList.add(third);
        gcInfoList.add(fourth);
    }

    private void initFocusPoint() {
        Map<String, Object> map111 = new HashMap<>();
        map111.put("signalName", "START");
        map111.put("pid", "111");
        map111.put("availableTime", 999L);
        // Each START point has an availableTime just below its own time: 999/1000, 1003/1004 and
        // 1007/1008.
        FocusPoint point111 = FocusPoint.create("FR-F5002", "", Original.EMBED, map111);
        point111.setTime(new Date(1000L));

        Map<String, Object> map222 = new HashMap<>();
        map222.put("signalName", "START");
        map222.put("pid", "222");
        map222.put("availableTime", 1003L);
        FocusPoint point222 = FocusPoint.create("FR-F5002", "", Original.EMBED, map222);
        point222.setTime(new Date(1004L));

        Map<String, Object> map333 = new HashMap<>();
        map333.put("signalName", "START");
        map333.put("pid", "333");
        map333.put("availableTime", 1007L);
        FocusPoint point333 = FocusPoint.create("FR-F5002", "", Original.EMBED, map333);
        point333.setTime(new Date(1008L));

        startInfoList.add(point111);
        startInfoList.add(point222);
        startInfoList.add(point333);
    }

    public void testGetDownDetail() throws Exception {
        if (gcInfoList.isEmpty()) {
            initGcData();
        }

        if (startInfoList.isEmpty()) {
            initFocusPoint();
        }

        SystemShutDownMessageCollector collector = new SystemShutDownMessageCollector("", new ArrayList<>(), gcInfoList, startInfoList);

        Map<String, List<GcInfoMessage>> groupByPid = Reflect.on(collector).call("groupByPid", gcInfoList).get();

        // The collector's group map, start list and down-time flags are injected directly, so
        // getDownDetail runs against known state.
        Reflect.on(collector).set("gcListGroupMap", groupByPid);

        DataList<FocusPoint> startInfoRes = new DataList<>();
        startInfoRes.setList(startInfoList);
        Reflect.on(collector).set("startInfoList", startInfoRes.getList());

        // Only pids 222 and 333 are flagged as down.
        Map<String, Boolean> map = new HashMap<>();
        map.put("111", false);
        map.put("222", true);
        map.put("333", true);
        Reflect.on(collector).set("downTimeMap", map);
        JSONObject jsonObject = (JSONObject) collector.getDownDetail().opt(0);
        // The first detail entry is expected at 1005, the first argument of pid 222's GC message,
        // with a duration of 2.
        assertEquals(1005, jsonObject.optLong("time"));
        assertEquals(2, jsonObject.optLong("duration"));
    }

    public void testGetLastFullGcDetail() throws Exception {
        if (gcInfoList.isEmpty()) {
            initGcData();
        }

        SystemShutDownMessageCollector collector = new SystemShutDownMessageCollector("", new ArrayList<>(), gcInfoList, new ArrayList<>());

        long result = Reflect.on(collector).call("getLastFullGcStartTime", gcInfoList).get();

        // 1010 is the largest first argument in the fixture list, belonging to pid 333's message.
        assertEquals(1010, result);
    }

    class MockGcInfoMessageCollectDao extends AbstractResultReader<GcInfoMessage> {
        @Override
        public DataList<GcInfoMessage> getLimitSortDataList(JDateTime begin, JDateTime end, int offset, int limit, String sortField, boolean desc, String node) {

            DataList<GcInfoMessage> list = new DataList<GcInfoMessage>();

            list.setList(makeGcInfoMessageList());

            return list;
        }

        private List<GcInfoMessage> makeGcInfoMessageList() {
            // Fills the shared list only when empty, so tests that also call initGcData do not
            // double it.
            if (gcInfoList.isEmpty()) {
                initGcData();
            }

            return gcInfoList;
        }
    }
}
