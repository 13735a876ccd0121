package com.fr.plugin.cloud.analytics.collect.schedule.universal.container;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.cluster.ClusterBridge;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.collect.shell.ShellCommand;
import com.fr.plugin.cloud.analytics.collect.shell.ShellCommandExecutor;
import com.fr.plugin.cloud.analytics.collect.shell.ShellCommandFilter;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器所在容器信息收集任务：是否在docker中、启动服务器的web容器、操作系统
 */
public class ContainerMessageCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = 5530772917460219852L;

    public static final String NAME = "containerMessage";

    private static final String CONTAINER_MESSAGE_CRON = "0 30 3 ? * 1";
    /**
     * Read once at class load. "market.analyze.config.container" overrides the weekly default.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.container", CONTAINER_MESSAGE_CRON);

    public static final String ID = "FR-F5011";

    private static final String NODE = "node";

    /**
     * "true" or "false"; empty where the OS has no check
     */
    private static final String DOCKER = "docker";

    /**
     * 服务器进程启动的主类或jar，即所用的web容器
     */
    private static final String WEB_CONTAINER = "webContainer";

    private static final String OS = "os";

    /**
     * The docker marker file, then the cgroups of process 1, which name the container engine
     * when the process runs in one.
     */
    private static final ShellCommand DOCKER_COMMAND = new ShellCommand() {
        @Override
        public String windows() {
            return null;
        }

        @Override
        public String linux() {
            return "test -e /.dockerenv && echo /.dockerenv; cat /proc/1/cgroup";
        }

        @Override
        public String macOS() {
            return null;
        }

        @Override
        public boolean readFromFile() {
            return false;
        }
    };

    private static final ShellCommandFilter DOCKER_FILTER = new ShellCommandFilter() {
        @Override
        public String windowsFilter(String result) {
            return result;
        }

        @Override
        public String linuxFilter(String result) {
            return String.valueOf(result.contains("docker") || result.contains("kubepods") || result.contains("containerd"));
        }

        @Override
        public String macOSFilter(String result) {
            return result;
        }
    };

    private static final ShellCommand OS_COMMAND = new ShellCommand() {
        @Override
        public String windows() {
            return "ver";
        }

        @Override
        public String linux() {
            return "uname -sr";
        }

        @Override
        public String macOS() {
            return "uname -sr";
        }

        @Override
        public boolean readFromFile() {
            return false;
        }
    };

    /**
     * The command line arguments are one per line on linux, separated by blanks on macOS, and
     * under a "CommandLine" header, with quoted paths, on windows.
     */
    private static final ShellCommandFilter MAIN_FILTER = new ShellCommandFilter() {
        @Override
        public String windowsFilter(String result) {
            return mainOf(splitQuoted(result.replaceFirst("^CommandLine", "").trim()));
        }

        @Override
        public String linuxFilter(String result) {
            return mainOf(Arrays.asList(result.split("\n")));
        }

        @Override
        public String macOSFilter(String result) {
            return mainOf(Arrays.asList(result.split("\\s+")));
        }
    };

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCron() {
        return CRON;
    }

    /**
     * Every node runs it, as each may run in its own container.
     */
    public boolean isMultiNodeTask() {
        return true;
    }

    @Override
    public void collect() {
        try {
            // Empty outside cluster mode, like the real time usage records.
            String nodeId = "";
            if (ClusterBridge.isClusterMode()) {
                nodeId = ClusterBridge.getView().getCurrent().getName();
            }
            // "pid@host" on common JVMs
            String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
            ShellCommandExecutor executor = ShellCommandExecutor.getInstance();
            Map<String, Object> map = new HashMap<>();
            map.put(NODE, nodeId);
            map.put(DOCKER, executor.run(DOCKER_COMMAND, DOCKER_FILTER));
            map.put(WEB_CONTAINER, executor.run(new ProcessCommand(pid), MAIN_FILTER));
            map.put(OS, executor.run(OS_COMMAND));
            MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, map));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }

    /**
     * The main class or jar of a java command line: the first argument after the executable that
     * is not an option or an option's value, or the one after -jar.
     */
    private static String mainOf(List<String> args) {
        for (int i = 1; i < args.size(); i++) {
            String arg = args.get(i).trim();
            if ("-jar".equals(arg) || "-m".equals(arg) || "--module".equals(arg)) {
                return i + 1 < args.size() ? args.get(i + 1).trim() : "";
            }
            if ("-cp".equals(arg) || "-classpath".equals(arg) || "-p".equals(arg) || arg.startsWith("--") && !arg.contains("=")) {
                // the option's value follows
                i++;
            } else if (!arg.isEmpty() && !arg.startsWith("-")) {
                return arg;
            }
        }
        return "";
    }

    /**
     * Splits at blanks outside double quotes and drops the quotes.
     */
    private static List<String> splitQuoted(String commandLine) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        boolean quoted = false;
        for (char c : commandLine.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (arg.length() > 0) {
                    args.add(arg.toString());
                    arg.setLength(0);
                }
            } else {
                arg.append(c);
            }
        }
        if (arg.length() > 0) {
            args.add(arg.toString());
        }
        return args;
    }

    /**
     * 服务器进程的命令行
     */
    private static class ProcessCommand implements ShellCommand {

        private final String pid;

        ProcessCommand(String pid) {
            this.pid = pid;
        }

        @Override
        public String windows() {
            return "wmic process where processid=" + pid + " get commandline";
        }

        @Override
        public String linux() {
            return "tr '\\0' '\\n' < /proc/" + pid + "/cmdline";
        }

        @Override
        public String macOS() {
            return "ps -o args= -p " + pid;
        }

        @Override
        public boolean readFromFile() {
            return false;
        }
    }
}
