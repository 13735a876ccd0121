// Stand-in of the host: the CPU use of this server process, sampled from the JVM on each call.
package com.fr.decision.system.monitor.realtime;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class RealTimeCPUInfo {

    private static final RealTimeCPUInfo INSTANCE = new RealTimeCPUInfo();

    public static RealTimeCPUInfo getInstance() {
        return INSTANCE;
    }

    /**
     * "cpuInfo": the samples, oldest first (here the one taken now).
     */
    public Map<String, Object> getRealTimeCPUInfo() {
        com.sun.management.OperatingSystemMXBean os =
                (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        LinkedList<CPUInfo> samples = new LinkedList<CPUInfo>();
        samples.add(new CPUInfo(os.getProcessCpuLoad()));
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("cpuInfo", samples);
        return info;
    }
}
