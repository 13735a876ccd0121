// Stand-in of the host: one sample of the server process's memory use.
package com.fr.decision.system.monitor.realtime;

public class MemoryInfo {

    private final long usedMemory;

    /**
     * Stand-in: a sample of the heap bytes in use.
     */
    public MemoryInfo(long usedMemory) {
        this.usedMemory = usedMemory;
    }

    public long getUsedMemory() {
        return usedMemory;
    }
}
