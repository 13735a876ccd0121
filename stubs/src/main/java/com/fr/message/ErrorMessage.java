// Stand-in of the host: the record of one error met while serving a template.
package com.fr.message;

import java.util.Date;

public class ErrorMessage {

    // stand-in state: the recorded columns
    private Date time = new Date();
    private String displayName;
    private String tname;
    private String trace;
    private String username;
    private String ip;
    private String errorcode;
    private String platformDisplay;
}
