// Stand-in of the host: the tasks of the server's reporting processes, the "workflowTasks" list of
// host.json ("taskName", "finished").
package com.fr.decision.webservice.v10.workflow;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.workspace.simple.HostData;

public class WorkflowService {

    private static final WorkflowService INSTANCE = new WorkflowService();

    public static WorkflowService getInstance() {
        return INSTANCE;
    }

    /**
     * The number of tasks that meet the condition.
     */
    public long getTaskNums(QueryCondition condition) {
        return condition.select(HostData.list("workflowTasks")).size();
    }
}
