// Stand-in of the host: the record of one management operation in the server.
package com.fr.decision.record;

import java.util.Date;

public class OperateMessage {

    // stand-in state: the recorded columns
    private Date time = new Date();
    private String type;
    private String item;
    private String operate;
    private String username;
    private String ip;
}
