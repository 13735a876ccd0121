// Stand-in of the host: the outcome of a local command.
package com.fr.general.process;

public class ExecuteResult {

    private final int exitCode;
    private final String executeOut;

    public ExecuteResult(int exitCode, String executeOut) {
        this.exitCode = exitCode;
        this.executeOut = executeOut;
    }

    /**
     * The command's exit code, -1 when it could not run or was stopped at its time limit.
     */
    public int getExitCode() {
        return exitCode;
    }

    public String getExecuteOut() {
        return executeOut;
    }
}
