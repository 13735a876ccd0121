// Stand-in of the host: runs commands on the server's machine.
package com.fr.general.process;

public interface LocalCommandExecutorService {

    /**
     * Runs the command with a time limit in milliseconds.
     */
    ExecuteResult executeCommand(String[] command, long timeout);
}
