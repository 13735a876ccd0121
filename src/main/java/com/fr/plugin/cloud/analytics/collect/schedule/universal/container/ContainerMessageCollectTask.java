/*
 * Records, for the node it runs on, whether the process appears to run inside a container, the
 * first word of the Java launch command and an operating system description, as one metric record.
 * collect runs two commands through the shared ShellCommandExecutor, using DOCKER_FILTER to reduce
 * the first output to a flag, and reads a JVM system property. As a multi-node task, each node
 * sends its own record, tagged with the node name in cluster mode. Any exception is logged as a
 * warning and drops that run's record.
 */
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

import java.util.HashMap;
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
            // The && runs echo only when the marker file exists, while the ; makes cat run either
            // way, so the output combines both checks.
            return "test -e /.dockerenv && echo /.dockerenv; cat /proc/1/cgroup";
        }

        @Override
        public String macOS() {
            return null;
        }

        @Override
        public boolean readFromFile() {
            // Output is taken from the process directly rather than through a result file.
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
            // Gives "true" if any of the three words appears anywhere in the combined output. A
            // cgroup line containing kubepods, or the echoed /.dockerenv path, which contains
            // docker, gives "true". Output naming none of the three gives "false".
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
            // uname -sr prints the kernel name followed by its release.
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
                // The node's name in the current cluster view tells apart the records that
                // different nodes send.
                nodeId = ClusterBridge.getView().getCurrent().getName();
            }
            ShellCommandExecutor executor = ShellCommandExecutor.getInstance();
            Map<String, Object> map = new HashMap<>();
            map.put(NODE, nodeId);
            map.put(DOCKER, executor.run(DOCKER_COMMAND, DOCKER_FILTER));
            // the java command's first word: the main class or jar
            map.put(WEB_CONTAINER, System.getProperty("sun.java.command", "").split(" ")[0]);
            map.put(OS, executor.run(OS_COMMAND));
            MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, map));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }
}
