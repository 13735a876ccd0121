// Stand-in of the host: the server's schedule tasks, the "scheduleTasks" list of host.json ("taskName",
// "taskType", and "jar" for a task whose job comes from a jar).
package com.fr.schedule.feature.service.v10;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.workspace.simple.HostData;

import java.util.Map;

public class ScheduleTaskService {

    private static final ScheduleTaskService INSTANCE = new ScheduleTaskService();

    public static ScheduleTaskService getInstance() {
        return INSTANCE;
    }

    public long getTaskNumsByTaskType(int taskType) {
        long count = 0;
        for (Map<String, Object> task : HostData.list("scheduleTasks")) {
            Object type = task.get("taskType");
            if (type instanceof Number && ((Number) type).intValue() == taskType) {
                count++;
            }
        }
        return count;
    }

    /**
     * The number of tasks that meet the condition.
     */
    public long getTaskNums(QueryCondition condition) {
        return condition.select(HostData.list("scheduleTasks")).size();
    }
}
