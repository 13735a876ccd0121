// Stand-in of the host: the record of one submission of data through a template.
package com.fr.decision.log;

import java.util.Date;

public class WriteMessage {

    // stand-in state: the recorded columns
    private Date time = new Date();
    private String username;
    private String tname;
    private String result;
    private String ip;
    private String displayName;
    private String browser;
    private long consume;
}
