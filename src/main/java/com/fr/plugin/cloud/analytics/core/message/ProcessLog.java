/*
 * A record of one log message, stamped with the time it was created, whose text is built from a
 * pattern with "{}" placeholders.
 */
package com.fr.plugin.cloud.analytics.core.message;

import java.util.Date;

/**
 * 运行流水
 */
public class ProcessLog {

    public static final String[] COLUMNS = new String[]{"time", "message"};

    private Date time = new Date();
    private String message;

    /**
     * Each "{}" in the pattern takes the next argument; spare "{}" stay as they are.
     */
    public static ProcessLog build(String pattern, Object... args) {
        StringBuilder message = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            // The search starts after the previous placeholder, so text that has already been
            // consumed is not matched again. For example, build("a {} b {}", 1) gives "a 1 b {}",
            // and build("x", 5) gives "x".
            int at = pattern.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            message.append(pattern, from, at).append(arg);
            from = at + 2;
        }
        ProcessLog log = new ProcessLog();
        // Adds the text that follows the last filled placeholder, or the whole pattern if no
        // placeholder was filled.
        log.message = message.append(pattern.substring(from)).toString();
        return log;
    }

    public Date getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }
}
