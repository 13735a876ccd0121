/*
 * Scheduled snapshot of this server's load, run once a minute by default. Each run reads the most
 * recent CPU and memory samples, the live session count, the online user count, the process id,
 * the AccessContext request counters and the direct and physical memory figures from DirectMem. It
 * packs them into one RealTimeUsageMessage and submits it. The task reports itself as multi-node,
 * and in cluster mode each record carries the current node's name. The whole run sits in one try
 * block, so any exception logs a warning and that minute produces no record.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.universal.realtime;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.cluster.ClusterBridge;
import com.fr.decision.system.monitor.EstimateMonitor;
import com.fr.decision.system.monitor.realtime.CPUInfo;
import com.fr.decision.system.monitor.realtime.MemoryInfo;
import com.fr.decision.system.monitor.realtime.RealTimeCPUInfo;
import com.fr.decision.system.monitor.realtime.RealTimeMemoryInfo;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.general.CloudCenter;
import com.fr.general.GeneralUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.core.message.DirectMem;
import com.fr.plugin.cloud.analytics.core.message.RealTimeUsageMessage;
import com.fr.web.core.AccessContext;

import java.lang.management.ManagementFactory;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * 实时使用情况收集器
 */
public class RealTimeUsageCollectTask implements AnalysisCollectTask {

    /**
     *  实时使用情况
     * */
    public static final String NAME = "realTime";

    private static final long serialVersionUID = 1230008791382523050L;

    private static final String REAL_TIME_CRON = "0 * * * * ?";    // 1分钟
    /**
     * "0 * * * * ?" fires at second 0 of every minute; it can be overridden under
     * "market.analyze.config.real" and is read once at class load.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.real", REAL_TIME_CRON);

    private static final int ONE_KB = 1024;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCron() {
        return CRON;
    }

    public boolean isMultiNodeTask() {
        return true;
    }

    @Override
    public void collect() {
        try {
            // Outside cluster mode the node id stays as the empty string.
            String nodeId = "";
            if (ClusterBridge.isClusterMode()) {
                nodeId = ClusterBridge.getView().getCurrent().getName();    // nodeId
            }
            Map cpuMap = RealTimeCPUInfo.getInstance().getRealTimeCPUInfo();
            Map memoryMap = RealTimeMemoryInfo.getInstance().getRealTimeMemoryInfo();
            // Each sample map holds a LinkedList under "cpuInfo" or "memoryInfo"; peekLast takes
            // the newest sample and yields null for an empty list, which the check below treats as
            // nothing to report, while a missing key throws and ends in the catch.
            CPUInfo cpuInfo = (CPUInfo) ((LinkedList) cpuMap.get("cpuInfo")).peekLast();
            MemoryInfo memoryInfo = (MemoryInfo) ((LinkedList) memoryMap.get("memoryInfo")).peekLast();
            // The "length" entry of this map is used as the live session count when the message is
            // built.
            Map<String, Object> map = EstimateMonitor.getInstance().getAllLiveSessionInfo(-1, "");
            String runtimeName = ManagementFactory.getRuntimeMXBean().getName();
            // RuntimeMXBean names on common JVMs take the form "pid@host", so "12345@node1" gives
            // "12345"; a name without '@' is kept whole.
            String pid = runtimeName.split("@")[0];
            DirectMem directMem = new DirectMem();
            Set<String> onlineUserSet = SystemService.getInstance().getSystemOnlineUserNames();
            // A record is sent only when all four sources returned data; otherwise the run ends
            // without logging anything.
            if (cpuInfo != null && memoryInfo != null && map != null && onlineUserSet != null) {
                // 点信息构建
                RealTimeUsageMessage message = RealTimeUsageMessage.build(
                        nodeId,
                        cpuInfo.getCpuRatio(),
                        memoryInfo.getUsedMemory(),
                        GeneralUtils.objectToNumber(map.get("length")).longValue(),
                        onlineUserSet.size(),
                        pid,
                        AccessContext.getExecutionRequest().get(),
                        AccessContext.getRequest().get(),
                        AccessContext.getSessionRequest().get(),
                        directMem.getFineIODirectMemory(),
                        directMem.getNioMemUse(),
                        directMem.getAllBufferMemUse(),
                        directMem.getPhysicalMemUse(),
                        directMem.getPhysicalMemFree()
                );
                // 提交数据
                MetricRegistry.getMetric().submit(message);
            }
        } catch (Exception e) {
            // Catches failures from any source, including the casts and the number conversion, so
            // one bad minute does not escape the task.
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }
}
