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
}
