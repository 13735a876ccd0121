// Stand-in of the host: what names and describes a scheduled job.
package com.fr.scheduler.job;

import org.quartz.JobDataMap;
import org.quartz.Trigger;

public class FineScheduleJobShell {

    private String name;
    private String group;
    private String jobDescription;
    private Class clazz;
    private Trigger trigger;
    private JobDataMap jobDataMap;
    private boolean cleanExist;

    public static Builder newBuilder() {
        return new Builder();
    }

    // stand-in state: read by ScheduleJobManager
    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public Class getClazz() {
        return clazz;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public JobDataMap getJobDataMap() {
        return jobDataMap;
    }

    public boolean isCleanExist() {
        return cleanExist;
    }

    public static class Builder {

        private final FineScheduleJobShell shell = new FineScheduleJobShell();

        public Builder name(String name) {
            shell.name = name;
            return this;
        }

        public Builder group(String group) {
            shell.group = group;
            return this;
        }

        public Builder jobDescription(String jobDescription) {
            shell.jobDescription = jobDescription;
            return this;
        }

        public Builder clazz(Class clazz) {
            shell.clazz = clazz;
            return this;
        }

        public Builder trigger(Trigger trigger) {
            shell.trigger = trigger;
            return this;
        }

        public Builder jobDataMap(JobDataMap jobDataMap) {
            shell.jobDataMap = jobDataMap;
            return this;
        }

        /**
         * Whether a job of the same name and group is removed first.
         */
        public Builder cleanExist(boolean cleanExist) {
            shell.cleanExist = cleanExist;
            return this;
        }

        public FineScheduleJobShell build() {
            return shell;
        }
    }
}
