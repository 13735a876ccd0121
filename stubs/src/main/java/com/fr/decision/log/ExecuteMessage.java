// Stand-in of the host: the record of one template execution.
package com.fr.decision.log;

import com.fr.general.DeclareRecordType;

import java.util.Date;

public class ExecuteMessage {

    // stand-in state: the recorded columns
    private Date time = new Date();
    private String id;
    private String tname;
    private String displayName;
    private long memory;
    private DeclareRecordType type;
    private long consume;
    private long sqlTime;
    private String reportId;
    private String userId;
    private String username;
    private String userrole;
    private String ip;
    private boolean complete;
    private int source;
    private String browser;
    private String sessionID;
    private String param;
    private String sql;

    public static ExecuteMessage build(String id, String tname, DeclareRecordType type, String param, String sql, long consume) {
        ExecuteMessage message = new ExecuteMessage();
        message.id = id;
        message.tname = tname;
        message.type = type;
        message.param = param;
        message.sql = sql;
        message.consume = consume;
        return message;
    }

    // stand-in: set by the host when it records an execution
    public void setTime(Date time) {
        this.time = time;
    }

    public String getTname() {
        return tname;
    }

    public long getConsume() {
        return consume;
    }

    public long getSqlTime() {
        return sqlTime;
    }

    public String getUserId() {
        return userId;
    }
}
