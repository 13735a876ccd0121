// Stand-in of the host: the memory use of this server process, sampled from the JVM on each call.
package com.fr.decision.system.monitor.realtime;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class RealTimeMemoryInfo {

    private static final RealTimeMemoryInfo INSTANCE = new RealTimeMemoryInfo();

    public static RealTimeMemoryInfo getInstance() {
        return INSTANCE;
    }

    /**
     * "memoryInfo": the samples, oldest first (here the one taken now).
     */
    public Map<String, Object> getRealTimeMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        LinkedList<MemoryInfo> samples = new LinkedList<MemoryInfo>();
        samples.add(new MemoryInfo(runtime.totalMemory() - runtime.freeMemory()));
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("memoryInfo", samples);
        return info;
    }
}
