/*
 * Runs a ShellCommand through the platform shell and returns its trimmed, OS-filtered output as a
 * string. run picks the command's variant for the current OS and may append a redirect of stdout
 * and stderr into a shared result file. It executes the command with a 30-second timeout, then
 * reads the output from that file or from the captured stdout. The command and its output are
 * submitted as a ProcessLog metric before the filter for the same OS is applied. One lazily built
 * instance is shared, and its synchronized run stops commands from overwriting each other's result
 * file.
 */
package com.fr.plugin.cloud.analytics.collect.shell;

import com.fr.general.IOUtils;
import com.fr.general.process.ExecuteResult;
import com.fr.general.process.LocalCommandExecutorService;
import com.fr.general.process.LocalCommandExecutorServiceImpl;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.cloud.analytics.core.utils.StringHelper;
import com.fr.stable.os.AbstractOperatingSystem;
import com.fr.stable.os.OperatingSystem;

/**
 * Run shell command util.
 */
public class ShellCommandExecutor {

    /**
     * Resolved once when the class loads; command selection and filtering both branch on its type,
     * so they always agree on the OS.
     */
    private static final AbstractOperatingSystem OS = OperatingSystem.getOperatingSystem();

    /**
     * Timeout passed to the executor, in milliseconds: 30 * 1000 = 30 seconds.
     */
    private static final long CMD_TIME_OUT = 30 * 1000L;

    private static final String SHELL_DIR = CloudAnalyticsConstants.SHELL_DIR;

    private static final String SHELL_RESULT_FILE = CloudAnalyticsConstants.SHELL_RESULT_FILE;

    private static final String BLANK = " ";

    private static volatile ShellCommandExecutor INSTANCE = null;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static ShellCommandExecutor getInstance() {

        if (INSTANCE == null) {
            synchronized (ShellCommandExecutor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShellCommandExecutor();
                }
            }
        }

        return INSTANCE;
    }

    public String run(ShellCommand command) {

        return run(command, ShellCommandFilter.DEFAULT_FILTER);
    }

    /**
     * Returns "" rather than a result when the OS has no variant of the command, the exit code is
     * -1, there is no output, or anything is thrown. Calls run one at a time, as they share the
     * result file.
     */
    public synchronized String run(ShellCommand command, ShellCommandFilter filter) {

        // Null when the OS is not Windows, Linux or macOS, or the command has no variant for it;
        // when the command reads from a file, this call also clears the old result file first.
        String[] commandParts = selectCommandByOS(command);
        if (commandParts != null) {
            LocalCommandExecutorService service = new LocalCommandExecutorServiceImpl();
            try {
                ExecuteResult result = service.executeCommand(commandParts, CMD_TIME_OUT);
                if (result.getExitCode() == -1) {
                    return "";
                }
                // If the command asked for file output but no file was written, the captured
                // stdout is used instead.
                if (command.readFromFile() && ResourceIOUtils.exist(SHELL_RESULT_FILE)) {
                    String res = IOUtils.inputStream2String(ResourceIOUtils.read(SHELL_RESULT_FILE)).trim();
                    recordShellCommandResult(StringHelper.join(commandParts, BLANK), res);
                    return filterResultByOS(filter, res);
                } else if (result.getExecuteOut() != null) {
                    String res = result.getExecuteOut().trim();
                    recordShellCommandResult(StringHelper.join(commandParts, BLANK), res);
                    return filterResultByOS(filter, res);
                } else {
                    return "";
                }
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return "";
            }
        } else {

            return "";
        }
    }


    private String[] selectCommandByOS(ShellCommand command) {

        // Sends both stdout and stderr to the result file, quoting the path so spaces survive; on
        // Linux a command such as ls becomes ls > "<path>" 2>&1, passed to bash -c.
        String redirectResultToFile = " > \"" + ResourceIOUtils.getRealPath(CloudAnalyticsConstants.SHELL_RESULT_FILE) + "\" 2>&1";
        boolean readFromFile = command.readFromFile();
        if (readFromFile) {
            checkEnv();
        }
        if (OS.getType() == OperatingSystem.WINDOWS) {
            String cmd = command.windows();
            if (cmd != null) {
                if (readFromFile) {
                    cmd += redirectResultToFile;
                }

                return new String[]{"cmd", "/c", cmd};
            }
        } else if (OS.getType() == OperatingSystem.LINUX) {
            String cmd = command.linux();
            if (cmd != null) {

                if (readFromFile) {
                    cmd += redirectResultToFile;
                }

                return new String[]{"/bin/bash", "-c", cmd};
            }
        } else if (OS.getType() == OperatingSystem.MACOS) {
            String cmd = command.macOS();

            if (cmd != null) {
                if (readFromFile) {
                    cmd += redirectResultToFile;
                }

                return new String[]{"/bin/bash", "-c", cmd};
            }
        }

        return null;
    }

    private String filterResultByOS(ShellCommandFilter filter, String res) {
        if (OS.getType() == OperatingSystem.WINDOWS) {
            return filter.windowsFilter(res);
        } else if (OS.getType() == OperatingSystem.LINUX) {
            return filter.linuxFilter(res);
        } else if (OS.getType() == OperatingSystem.MACOS) {

            return filter.macOSFilter(res);
        } else {

            // Any other OS gets the text back unfiltered.
            return res;
        }
    }

    /**
     * Creates the shell directory when it is absent, otherwise deletes a leftover result file, so
     * the file read after this run cannot hold an earlier command's output.
     */
    private void checkEnv() {
        if (!ResourceIOUtils.isDirectory(SHELL_DIR)) {
            ResourceIOUtils.createDirectory(SHELL_DIR);
        } else if (ResourceIOUtils.exist(SHELL_RESULT_FILE)) {
            ResourceIOUtils.delete(SHELL_RESULT_FILE);
        }
    }

    private void recordShellCommandResult(String cmd, String result) {

        MetricRegistry.getMetric().submit(ProcessLog.build("Shell command is [{}] and result is [{}]", cmd, result));
    }

}
