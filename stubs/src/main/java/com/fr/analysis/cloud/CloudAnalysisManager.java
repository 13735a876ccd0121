// Stand-in of the host: hands cloud analysis tasks to the registered executor; the modules registered
// for cloud analysis are the "cloudAnalysisModules" list of host.json.
package com.fr.analysis.cloud;

import com.fr.workspace.simple.HostData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CloudAnalysisManager {

    // stand-in state: the registered executor
    private static volatile AnalysisRecordExecutor executor;

    public static void registerExecutor(AnalysisRecordExecutor recordExecutor) {
        executor = recordExecutor;
    }

    /**
     * Cleans the executor and forgets it.
     */
    public static void reset() {
        AnalysisRecordExecutor current = executor;
        executor = null;
        if (current != null) {
            current.clean();
        }
    }

    @SuppressWarnings("unchecked")
    public static Collection<CloudAnalysisModule> getRegisteredCloudAnalysisModule() {
        Object names = HostData.read().get("cloudAnalysisModules");
        List<CloudAnalysisModule> modules = new ArrayList<CloudAnalysisModule>();
        if (names instanceof List) {
            for (Object name : (List<Object>) names) {
                modules.add(CloudAnalysisModule.valueOf(name.toString()));
            }
        }
        return modules;
    }

    public static void registerRecordService(AnalysisCollectTask task) {
        if (executor != null) {
            executor.addRecordTask(task);
        }
    }

    public static void registerExportService(AnalysisExportTask task) {
        if (executor != null) {
            executor.addExportTask(task);
        }
    }

    public static void unregisterService(String name) {
        if (executor != null) {
            executor.removeTask(name);
        }
    }

    public static Collection<AnalysisCollectTask> getCollectTask() {
        return executor == null ? Collections.<AnalysisCollectTask>emptyList() : executor.getCollectTask();
    }

    public static Collection<AnalysisExportTask> getExportTask() {
        return executor == null ? Collections.<AnalysisExportTask>emptyList() : executor.getExportTask();
    }

    public static void manual() {
        if (executor != null) {
            executor.manual();
        }
    }
}
