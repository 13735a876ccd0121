/*
 * Judges, for one node's data, which processes (grouped by pid) look stopped or down, and pairs
 * start signals with earlier Full GC activity to form down-time entries. The constructor does all
 * grouping and flagging. It checks only pids present in the GC rows. Each such pid gets a stop
 * flag from its CPU overload share and a down flag from total Full GC time within a ten-minute
 * window. The getters then read these maps.
 */
package com.fr.plugin.cloud.analytics.solid.collect.universal.system;

import com.fr.decision.system.monitor.gc.log.GcInfoMessage;
import com.fr.intelli.record.FocusPoint;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.core.message.RealTimeUsageMessage;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.util.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SystemShutDownMessageCollector {
    private static final String FULL_GC = "Full GC";
    /**
     * Window width for both checks, 600000 ms; Full GC time inside it must reach 180000 ms to mark
     * a pid down.
     */
    private static final long DOWNTIME_PERIOD = TimeUnit.MINUTES.toMillis(10);
    private static final long FULL_GC_TIME = TimeUnit.MINUTES.toMillis(3);

    private static final double PROCESSORS = Runtime.getRuntime().availableProcessors();
    /**
     * Overload threshold as a fraction of the processor count P of this JVM: min(P, 8 + (P - 8) *
     * 5/8) / P. Up to 8 processors it is 1.0; with 16 it is 13 / 16 = 0.8125.
     */
    private static final double CPU_OVERLOAD_RATE = Math.min(PROCESSORS, 8 + (PROCESSORS - 8) * 5D / 8) / PROCESSORS;
    /**
     * The overloaded share must be strictly above this, so 9 of 10 rows flags a stop but 8 of 10
     * does not.
     */
    private static final double CPU_ABNORMAL_RATE = 0.8;

    private String node;
    /**
     * Keyed by pid and filled only for pids with GC rows; the stop count uses only the size of
     * stopTimeMap.
     */
    private Map<String, Boolean> stopTimeMap = new HashMap<String, Boolean>();
    private Map<String, Boolean> downTimeMap = new HashMap<String, Boolean>();
    private Map<String, List<GcInfoMessage>> gcListGroupMap = new HashMap<String, List<GcInfoMessage>>();
    private List<FocusPoint> startInfoList = new ArrayList<FocusPoint>();

    public SystemShutDownMessageCollector(String node, List<RealTimeUsageMessage> runtimeList, List<GcInfoMessage> gcList, List<FocusPoint> startInfoList) {
        this.node = node;
        Map<String, List<RealTimeUsageMessage>> realTimeUsageMessageListGroupMap = groupRealTimeByPid(runtimeList);
        gcListGroupMap = groupByPid(gcList);
        // A pid with usage rows but no GC rows gets no flags and does not add to the stop count.
        for (String pid : gcListGroupMap.keySet()) {
            stopTimeMap.put(pid, checkIsStopTime(realTimeUsageMessageListGroupMap.get(pid)));
            List<RealTimeUsageMessage> realTimeUsageMessages = realTimeUsageMessageListGroupMap.get(pid);
            long lastStartTime = 0L;
            if (realTimeUsageMessages != null) {
                // The pid's first usage row time becomes the lower bound for the Full GC window
                // end.
                lastStartTime = realTimeUsageMessages.get(0).getTime().getTime();
            }
            downTimeMap.put(pid, checkIsDownTime(gcListGroupMap.get(pid), lastStartTime));
        }
        // A null list keeps the empty default so getDownDetail can iterate without a check.
        if (startInfoList != null) {
            this.startInfoList = startInfoList;
        }

    }

    public int getStopTime() {
        return calculateStopTime();
    }

    /**
     * The number of pids with GC records minus one. For example, 2 pids give 1, and none gives 0.
     */
    private int calculateStopTime() {
        return Math.max(stopTimeMap.size() - 1, 0);
    }

    /**
     * Counts pids whose stop or down flag is true; a missing stop flag reads as false through the
     * null-safe string.
     */
    public int getDownTime() {
        return calculateDownTime(downTimeMap);
    }

    /**
     * Walks START points in order. When the previous START's pid is flagged down, the current
     * START closes an entry. Its time is that pid's last Full GC start, and its duration is the
     * current availableTime minus that start. A flagged pid whose last Full GC starts at 1,
     * followed by a START with availableTime 200000, gives time 1 and duration 199999. The final
     * START never yields an entry of its own.
     */
    public JSONArray getDownDetail() {
        List<JSONObject> downDetails = new ArrayList<JSONObject>();

        long lastStartTime = -1L;
        for (FocusPoint startInfo : startInfoList) {
            JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, startInfo.getBody());
            String signalName = jsonObject.optString("signalName");
            // Points with another signal name are skipped without resetting lastStartTime, so they
            // do not break a pair.
            if (!StringUtils.equalsIgnoreCase("START", signalName)) {
                continue;
            }
            long availableTime = jsonObject.optLong("availableTime");
            String pid = jsonObject.optString("pid");

            if (lastStartTime != -1L) {
                JSONObject downDetail = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
                long downTime = availableTime - lastStartTime;
                downDetail.put("time", lastStartTime);
                downDetail.put("duration", downTime);
                downDetails.add(downDetail);
            }
            lastStartTime = -1L;
            // containsKey guards pids with no GC rows; such a START only clears the pending entry.
            if (downTimeMap.containsKey(pid) && downTimeMap.get(pid)) {
                lastStartTime = getLastFullGcStartTime(gcListGroupMap.get(pid));
            }
        }


        return JSONFactory.createJSON(downDetails);
    }

    /**
     * Uses the first row's start as reference and records each Full GC start. It stops at the
     * first non-Full-GC row starting at least 600000 ms before the reference. Full GCs at 1000000
     * and 800000, then another type at 300000, return 800000. With no Full GC it returns the first
     * row's start. The list must be non-empty, which holds because a down flag exists only for
     * grouped pids.
     */
    private long getLastFullGcStartTime(List<GcInfoMessage> gcInfoMessageList) {
        long lastTime = gcInfoMessageList.get(0).getGcStartTime();
        long startTime = lastTime;
        for (GcInfoMessage gcInfoMessage : gcInfoMessageList) {
            if (lastTime - gcInfoMessage.getGcStartTime() >= DOWNTIME_PERIOD && !StringUtils.equalsIgnoreCase(FULL_GC, gcInfoMessage.getGcType())) {
                break;
            }
            if (StringUtils.equalsIgnoreCase(FULL_GC, gcInfoMessage.getGcType())) {
                startTime = gcInfoMessage.getGcStartTime();
            }
        }
        return startTime;
    }

    /**
     * 宕机次数, 统计被判定为stop或down的pid个数
     *
     * @param downTimeMap
     */
    private int calculateDownTime(Map<String, Boolean> downTimeMap) {
        int totalDown = 0;
        for (String pid : downTimeMap.keySet()) {
            if (Boolean.parseBoolean(ObjectUtils.nullSafeToString(stopTimeMap.get(pid))) || Boolean.parseBoolean(ObjectUtils.nullSafeToString(downTimeMap.get(pid)))) {
                totalDown++;
            }
        }
        return totalDown;
    }

    /**
     * 统计DOWNTIME_PERIOD毫秒内的Full GC总时长, 不少于FULL_GC_TIME时视为宕机
     *
     * @param sortGcInfoMessages
     * @param lastStart
     */

    private Boolean checkIsDownTime(List<GcInfoMessage> sortGcInfoMessages, long lastStart) {
        // The window end is the later of the first row's start and lastStart. Full GCs starting
        // less than 600000 ms before it, or any time after it, add their durations. Three such GCs
        // of 70000 ms total 210000 and mark the pid down. An empty list gives false.
        long fullGcTime = 0;
        if (!sortGcInfoMessages.isEmpty()) {
            long start = sortGcInfoMessages.get(0).getGcStartTime();
            start = Math.max(start, lastStart);
            for (GcInfoMessage gcInfoMessage : sortGcInfoMessages) {
                if (start - gcInfoMessage.getGcStartTime() < DOWNTIME_PERIOD) {
                    if (FULL_GC.equalsIgnoreCase(gcInfoMessage.getGcType())) {
                        fullGcTime += gcInfoMessage.getDuration();
                    }
                }
            }
        }
        return fullGcTime >= FULL_GC_TIME;
    }

    private Boolean checkIsStopTime(List<RealTimeUsageMessage> realTimeUsageMessageList) {
        int cpuOverloadCount = 0;
        if (realTimeUsageMessageList == null || realTimeUsageMessageList.isEmpty()) {
            return false;
        }
        // Rows less than 600000 ms before the first row's time, or after it, are tested against
        // the overload threshold, but the share divides by the whole list size, so rows outside
        // the window lower it.
        long startTime = realTimeUsageMessageList.get(0).getTime().getTime();
        for (RealTimeUsageMessage realTimeUsageMessage : realTimeUsageMessageList) {
            if (startTime - realTimeUsageMessage.getTime().getTime() < DOWNTIME_PERIOD) {
                if (realTimeUsageMessage.getCpu() > CPU_OVERLOAD_RATE) {
                    cpuOverloadCount++;
                }
            }
        }
        return cpuOverloadCount / (double) realTimeUsageMessageList.size() > CPU_ABNORMAL_RATE;
    }

    private Map<String, List<GcInfoMessage>> groupByPid(List<GcInfoMessage> gcInfoMessageList) {
        // LinkedHashMap keeps pids in first-seen order and each group keeps input order; the input
        // list must not be null.
        Map<String, List<GcInfoMessage>> pidGcInfoMessageListGroupMap = new LinkedHashMap<String, List<GcInfoMessage>>();
        for (final GcInfoMessage gcInfoMessage : gcInfoMessageList) {
            if (pidGcInfoMessageListGroupMap.get(gcInfoMessage.getPid()) == null) {
                pidGcInfoMessageListGroupMap.put(gcInfoMessage.getPid(), new ArrayList<GcInfoMessage>() {
                    {
                        add(gcInfoMessage);
                    }
                });
            } else {
                pidGcInfoMessageListGroupMap.get(gcInfoMessage.getPid()).add(gcInfoMessage);
            }
        }
        return pidGcInfoMessageListGroupMap;
    }

    private Map<String, List<RealTimeUsageMessage>> groupRealTimeByPid(List<RealTimeUsageMessage> realTimeUsageMessageList) {
        Map<String, List<RealTimeUsageMessage>> map = new LinkedHashMap<String, List<RealTimeUsageMessage>>();
        // A null list gives an empty map, so no pid then gets a stop flag.
        if (realTimeUsageMessageList == null) {
            return map;
        }
        for (final RealTimeUsageMessage realTimeUsageMessage : realTimeUsageMessageList) {
            if (map.get(realTimeUsageMessage.getPid()) == null) {
                map.put(realTimeUsageMessage.getPid(), new ArrayList<RealTimeUsageMessage>() {
                    {
                        add(realTimeUsageMessage);
                    }
                });
            } else {
                map.get(realTimeUsageMessage.getPid()).add(realTimeUsageMessage);
            }
        }
        return map;
    }
}
