// Stand-in of the host: one sample of the server process's CPU use.
package com.fr.decision.system.monitor.realtime;

public class CPUInfo {

    private final double cpuRatio;

    /**
     * Stand-in: a sample of the share (0..1) of the machine's CPU the process used.
     */
    public CPUInfo(double cpuRatio) {
        this.cpuRatio = cpuRatio;
    }

    public double getCpuRatio() {
        return cpuRatio;
    }
}
