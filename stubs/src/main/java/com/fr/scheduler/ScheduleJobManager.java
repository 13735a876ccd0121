// Stand-in of the host: the server's job scheduler, on quartz with jobs kept in memory.
package com.fr.scheduler;

import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.job.FineScheduleJobShell;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.JobListener;
import org.quartz.Matcher;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public class ScheduleJobManager {

    private static final ScheduleJobManager INSTANCE = new ScheduleJobManager();

    private volatile Scheduler scheduler;

    public static ScheduleJobManager getInstance() {
        return INSTANCE;
    }

    /**
     * Schedules the shell's job with its trigger; failures are logged, not thrown.
     */
    @SuppressWarnings("unchecked")
    public void addJobWithoutException(FineScheduleJobShell shell) {
        try {
            JobKey key = new JobKey(shell.getName(), shell.getGroup());
            if (shell.isCleanExist()) {
                scheduler().deleteJob(key);
            }
            JobDetail job = JobBuilder.newJob(shell.getClazz())
                    .withIdentity(key)
                    .withDescription(shell.getJobDescription())
                    .usingJobData(shell.getJobDataMap() == null ? new JobDataMap() : shell.getJobDataMap())
                    .build();
            scheduler().scheduleJob(job, shell.getTrigger());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public void removeJobWithoutException(FineScheduleJobShell shell) {
        try {
            scheduler().deleteJob(new JobKey(shell.getName(), shell.getGroup()));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public void registerJobListener(JobListener listener, Matcher<JobKey> matcher) {
        try {
            scheduler().getListenerManager().addJobListener(listener, matcher);
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public void unregisterJobListener(String name) {
        try {
            scheduler().getListenerManager().removeJobListener(name);
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Stand-in: the quartz scheduler; jobs fire once the host has started it.
     */
    public synchronized Scheduler scheduler() throws SchedulerException {
        if (scheduler == null) {
            scheduler = new StdSchedulerFactory().getScheduler();
        }
        return scheduler;
    }
}
