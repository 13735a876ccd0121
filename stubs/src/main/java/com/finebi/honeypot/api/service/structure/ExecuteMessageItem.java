// Stand-in of the host: a BI usage record of one template execution.
package com.finebi.honeypot.api.service.structure;

public class ExecuteMessageItem extends HoneypotItem {

    private String username;
    private String template;
    private String displayName;
    private long memory;
    private int type;
    private String userrole;
    private long consume;
    private long sqlTime;
    private String reportId;
    private String userId;
    private boolean complete;
    private int source;

    @Override
    public <T> T accept(HoneypotItemVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public String getUsername() {
        return username;
    }

    public String getTemplate() {
        return template;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getMemory() {
        return memory;
    }

    public int getType() {
        return type;
    }

    public String getUserrole() {
        return userrole;
    }

    public long getConsume() {
        return consume;
    }

    public long getSqlTime() {
        return sqlTime;
    }

    public String getReportId() {
        return reportId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean getComplete() {
        return complete;
    }

    public int getSource() {
        return source;
    }
}
