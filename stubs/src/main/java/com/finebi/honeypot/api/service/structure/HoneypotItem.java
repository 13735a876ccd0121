// Stand-in of the host: one BI usage record (honeypot item).
package com.finebi.honeypot.api.service.structure;

public class HoneypotItem {

    private String id;
    private String comment;
    private String describe;
    private String target;
    private String addr;
    private long time;
    private String userName;
    private String tableName;
    private String transferName;
    private String companyName;
    private String projectName;
    private String version;

    public HoneypotItem() {
    }

    public <T> T accept(HoneypotItemVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTransferName() {
        return transferName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getVersion() {
        return version;
    }
}
