// Stand-in of the host: the record of one SQL query a template ran.
package com.fr.log.message;

import java.util.Date;

public class TemplateSQLMessage {

    // stand-in state: the recorded columns
    private Date time = new Date();
    private String executeid;
    private String dsname;
    private long sqltime;
    private int rows;
    private int columns;
    private String connection;
    private String connectionID;
    private String sql;

    /**
     * The query the execution ran on a data set, with its time in milliseconds.
     */
    public static TemplateSQLMessage build(String executeid, String dsname, String connection, String sql, long sqltime) {
        TemplateSQLMessage message = new TemplateSQLMessage();
        message.executeid = executeid;
        message.dsname = dsname;
        message.connection = connection;
        message.sql = sql;
        message.sqltime = sqltime;
        return message;
    }

    public String getConnection() {
        return connection;
    }

    public String getSql() {
        return sql;
    }
}
