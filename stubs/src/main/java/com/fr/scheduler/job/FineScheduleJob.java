// Stand-in of the host: a scheduled job; quartz runs it on this node.
package com.fr.scheduler.job;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public abstract class FineScheduleJob implements Job {

    public FineScheduleJob() {
    }

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            run(context, ClusterBridge.getView().getCurrent());
        } catch (Exception e) {
            throw new JobExecutionException(e);
        }
    }

    public abstract void run(JobExecutionContext context, ClusterNode node) throws Exception;
}
