/*
 * Counts report workflow tasks, all of them and the finished ones, and submits both as one
 * embedded focus point on the configured schedule. Each count is wrapped in an
 * AbstractAnalysisData and passed to the inherited append, which stores the value under its key
 * or, when the lookup throws, the item's default. Both items default to -1, so one failing count
 * doesn't keep the other from being sent.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.fr.workflow;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.decision.webservice.v10.workflow.WorkflowService;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.plugin.cloud.analytics.collect.schedule.AbstractAnalysisData;
import com.fr.plugin.cloud.analytics.collect.schedule.AnalysisDataCollector;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报流程使用情况收集任务
 */
public class WorkflowUsageCollectTask extends AnalysisDataCollector implements AnalysisCollectTask {

    private static final long serialVersionUID = 2716493351870249568L;

    public static final String NAME = "workflowUsage";

    private static final String WORKFLOW_CRON = "0 30 3 ? * 1";
    /**
     * Read once at class load. "market.analyze.config.workflow" overrides the weekly default.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.workflow", WORKFLOW_CRON);

    /**
     * Focus point id under which both counts are sent.
     */
    private static final String ID = "FR-F2009";

    /**
     * Sent in place of a count whose lookup threw; a real count is never negative, so -1 marks a
     * failure.
     */
    private static final long ERROR_NUM = -1L;

    /**
     * 上报任务数
     */
    private static final String WORKFLOW_TASK_NUM = "workflowTaskNum";

    /**
     * 已完成的上报任务数
     */
    private static final String FINISHED_WORKFLOW_TASK_NUM = "finishedWorkflowTaskNum";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCron() {
        return CRON;
    }

    public boolean isMultiNodeTask() {
        return false;
    }

    @Override
    public void collect() {
        // A new map each run; a count that throws is sent as -1.
        Map<String, Object> workflowUsage = new HashMap<>();
        // Added first, but the two items are independent; a throw in one leaves the other
        // untouched.
        append(workflowUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return WORKFLOW_TASK_NUM;
            }

            @Override
            public Object value() throws Exception {
                // An unrestricted query, so every workflow task counts.
                return WorkflowService.getInstance().getTaskNums(QueryFactory.create());
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(workflowUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return FINISHED_WORKFLOW_TASK_NUM;
            }

            @Override
            public Object value() throws Exception {
                // Same service, narrowed to tasks whose finished field is true, e.g. 10 tasks of
                // which 4 finished give 10 and 4.
                return WorkflowService.getInstance().getTaskNums(
                        QueryFactory.create().addRestriction(RestrictionFactory.eq("finished", true)));
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });
        // Submitted after both appends, so the map always holds both keys, real or default.
        MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, workflowUsage));
    }
}
