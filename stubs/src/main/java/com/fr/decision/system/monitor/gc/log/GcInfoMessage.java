// Stand-in of the host: the record of one garbage collection of a server process.
package com.fr.decision.system.monitor.gc.log;

import java.util.Date;

public class GcInfoMessage {

    public static final String[] COLUMNS = new String[]{"time", "gcStartTime", "gcType", "pid", "node", "cause", "duration"};

    // stand-in state: the recorded columns
    private Date time = new Date();
    private long gcStartTime;
    private String gcType;
    private String pid;
    private String node;
    private String cause;
    private long duration;

    public static GcInfoMessage build(long gcStartTime, String gcType, String pid, String node, String cause, long duration) {
        GcInfoMessage message = new GcInfoMessage();
        message.gcStartTime = gcStartTime;
        message.gcType = gcType;
        message.pid = pid;
        message.node = node;
        message.cause = cause;
        message.duration = duration;
        return message;
    }

    public long getGcStartTime() {
        return gcStartTime;
    }

    public String getGcType() {
        return gcType;
    }

    public long getDuration() {
        return duration;
    }

    public String getPid() {
        return pid;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
