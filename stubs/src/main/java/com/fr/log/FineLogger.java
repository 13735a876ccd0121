// Stand-in of the host: writes the server's log through java.util.logging; "{}" in a message takes
// the next argument.
package com.fr.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FineLogger {

    private static final Logger LOG = Logger.getLogger("com.fr");

    public void error(String message) {
        LOG.log(Level.SEVERE, message);
    }

    public void error(String message, Throwable e) {
        LOG.log(Level.SEVERE, message, e);
    }

    public void error(String message, Object... args) {
        LOG.log(Level.SEVERE, format(message, args));
    }

    public void warn(String message) {
        LOG.log(Level.WARNING, message);
    }

    public void warn(String message, Throwable e) {
        LOG.log(Level.WARNING, message, e);
    }

    public void info(String message, Object... args) {
        LOG.log(Level.INFO, format(message, args));
    }

    public void debug(String message) {
        LOG.log(Level.FINE, message);
    }

    public void debug(String message, Object... args) {
        LOG.log(Level.FINE, format(message, args));
    }

    private static String format(String message, Object... args) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = message.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            text.append(message, from, at).append(arg);
            from = at + 2;
        }
        return text.append(message.substring(from)).toString();
    }
}
