/*
 * Records how each scheduler job this listener is attached to turned out, as one embedded focus
 * point per run. The scheduler finds the listener by getName and calls jobWasExecuted after a job
 * runs; the before-run and veto callbacks do nothing. Each point carries the job's group, a
 * success or failed flag taken from whether an exception came back, and that exception's message.
 */
package com.fr.plugin.cloud.analytics.collect.listener.resource;

import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobExecutionException;
import com.fr.third.v2.org.quartz.JobListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源(插件)更新任务执行后记录其结果
 */
public class ResourceUpdateListener implements JobListener {
    /**
     * The scheduler keeps listeners by name; registering and unregistering both use it.
     */
    public static final String NAME = "CloudAnalyticsResourceUpdateListener";
    /**
     * Point id under which every job result is submitted.
     */
    private static final String ID = "FR-F5010";
    private static final String GROUP = "group";
    private static final String RESULT = "result";
    private static final String MESSAGE = "message";
    private static final String SUCCESS = "success";
    private static final String FAILED = "failed";

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Nothing is recorded when a job starts; only its completion counts.
     */
    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {
    }

    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
        // A fresh map per call, so results from jobs finishing at the same time share no state.
        Map<String, Object> data = new HashMap<>();
        data.put(GROUP, context.getJobDetail().getKey().getGroup());
        data.put(RESULT, jobException == null ? SUCCESS : FAILED);
        // Success stores an empty message, so the key is always present; a failed job's exception
        // message may itself be null, and the HashMap keeps that.
        data.put(MESSAGE, jobException == null ? "" : jobException.getMessage());
        // The text is the job's name, so each update task can be told apart.
        MetricRegistry.getMetric().submit(FocusPoint.create(ID, context.getJobDetail().getKey().getName(), Original.EMBED, data));
    }
}
