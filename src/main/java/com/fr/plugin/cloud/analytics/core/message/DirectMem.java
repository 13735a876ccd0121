/*
 * Takes one snapshot of buffer-pool and physical memory figures from the JVM's platform management
 * beans when the object is constructed. The getters only return that snapshot, so a later reading
 * needs a new instance.
 */
package com.fr.plugin.cloud.analytics.core.message;

import java.lang.management.BufferPoolMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

/**
 * 堆外内存与物理内存，创建时取值
 */
public class DirectMem {

    private static final String DIRECT_POOL = "direct";
    private static final String FINE_IO_POOL = "fineio";

    private long fineIODirectMemory;
    private long nioMemUse;
    private long allBufferMemUse;
    private long physicalMemUse;
    private long physicalMemFree;

    public DirectMem() {
        for (BufferPoolMXBean pool : ManagementFactory.getPlatformMXBeans(BufferPoolMXBean.class)) {
            // Names are lowercased so that the "direct" and "fineio" checks do not depend on how
            // the pool spells its name.
            String name = pool.getName().toLowerCase();
            if (DIRECT_POOL.equals(name)) {
                // This assigns instead of adding, so if more than one pool were named "direct",
                // the last one would win.
                nioMemUse = pool.getMemoryUsed();
            } else if (name.contains(FINE_IO_POOL)) {
                // Every pool whose name contains "fineio" is added in, so several such pools are
                // summed.
                fineIODirectMemory += pool.getMemoryUsed();
            }
            // Every pool is counted here, including the direct and fineio pools, so this total
            // includes both figures above.
            allBufferMemUse += pool.getMemoryUsed();
        }
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        // The physical figures need the JDK's extended bean; elsewhere they stay 0.
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            com.sun.management.OperatingSystemMXBean system = (com.sun.management.OperatingSystemMXBean) os;
            physicalMemFree = system.getFreePhysicalMemorySize();
            // Used memory is derived as total minus free. For example, 16 GiB total and 4 GiB free
            // gives 12 GiB used.
            physicalMemUse = system.getTotalPhysicalMemorySize() - physicalMemFree;
        }
    }

    public long getFineIODirectMemory() {
        return fineIODirectMemory;
    }

    public long getNioMemUse() {
        return nioMemUse;
    }

    public long getAllBufferMemUse() {
        return allBufferMemUse;
    }

    public long getPhysicalMemUse() {
        return physicalMemUse;
    }

    public long getPhysicalMemFree() {
        return physicalMemFree;
    }
}
