/*
 * A per-node usage sample. It carries the time, node, CPU, memory, session and online counts,
 * process id, three request counts, and the five memory figures that DirectMem gathers. Instances
 * come from build, which fills every field except time. The time defaults to the moment of
 * creation and can be replaced through setTime. The five memory fields are set only by build.
 */
package com.fr.plugin.cloud.analytics.core.message;

import java.util.Date;

/**
 * 实时使用情况，每个节点每分钟一条
 */
public class RealTimeUsageMessage {

    /**
     * Fifteen names, matching the fifteen fields below in the same order.
     */
    public static final String[] COLUMNS = new String[]{"time", "node", "cpu", "memory", "sessionNum",
            "onlineNum", "pid", "templateRequest", "httpRequest", "sessionRequest", "fineIODirectMemory",
            "nioMemUse", "allBufferMemUse", "physicalMemUse", "physicalMemFree"};

    /**
     * Set when the object is created, so a message from build carries its construction time unless
     * setTime replaces it.
     */
    private Date time = new Date();
    private String node;
    private double cpu;
    private long memory;
    private long sessionNum;
    private long onlineNum;
    private String pid;
    private int templateRequest;
    private int httpRequest;
    private int sessionRequest;
    private long fineIODirectMemory;
    private long nioMemUse;
    private long allBufferMemUse;
    private long physicalMemUse;
    private long physicalMemFree;

    /**
     * Copies each argument into the field of the same name without any checks, so a null node or
     * pid is kept as given.
     */
    public static RealTimeUsageMessage build(String node, double cpu, long memory, long sessionNum, long onlineNum,
                                             String pid, int templateRequest, int httpRequest, int sessionRequest,
                                             long fineIODirectMemory, long nioMemUse, long allBufferMemUse,
                                             long physicalMemUse, long physicalMemFree) {
        RealTimeUsageMessage message = new RealTimeUsageMessage();
        message.node = node;
        message.cpu = cpu;
        message.memory = memory;
        message.sessionNum = sessionNum;
        message.onlineNum = onlineNum;
        message.pid = pid;
        message.templateRequest = templateRequest;
        message.httpRequest = httpRequest;
        message.sessionRequest = sessionRequest;
        message.fineIODirectMemory = fineIODirectMemory;
        message.nioMemUse = nioMemUse;
        message.allBufferMemUse = allBufferMemUse;
        message.physicalMemUse = physicalMemUse;
        message.physicalMemFree = physicalMemFree;
        return message;
    }

    public Date getTime() {
        return time;
    }

    /**
     * Lets a caller stamp the sample with a time other than the moment it was created.
     */
    public void setTime(Date time) {
        this.time = time;
    }

    public String getNode() {
        return node;
    }

    public double getCpu() {
        return cpu;
    }

    public long getMemory() {
        return memory;
    }

    public long getSessionNum() {
        return sessionNum;
    }

    public long getOnlineNum() {
        return onlineNum;
    }

    public String getPid() {
        return pid;
    }

    public int getTemplateRequest() {
        return templateRequest;
    }

    public int getHttpRequest() {
        return httpRequest;
    }

    public int getSessionRequest() {
        return sessionRequest;
    }
}
