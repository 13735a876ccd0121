/*
 * Runs two scheduler jobs that always fail, one in the plugins group and one elsewhere. It checks
 * that only the plugins job yields a focus point, and that the point carries its group, a failed
 * result and the exception message. Points are filtered by the test- prefix so that records from
 * other jobs don't count, and both jobs are deleted in finally so they don't stay in the shared
 * scheduler.
 */
package com.fr.plugin.cloud.analytics.collect.listener.resource;

import com.fr.intelli.record.FocusPoint;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.Jobs;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.third.v2.org.quartz.Job;
import com.fr.third.v2.org.quartz.JobBuilder;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobExecutionException;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.Scheduler;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ResourceUpdateListenerTest {

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @Test
    public void updateJobsOfAnUpdateGroupAreRecordedWithTheirResult() throws Exception {
        Scheduler scheduler = ScheduleJobManager.getInstance().scheduler();
        JobKey update = new JobKey("test-plugin-update", "plugins");
        JobKey other = new JobKey("test-other-job", "other");
        try {
            for (JobKey key : new JobKey[]{update, other}) {
                // storeDurably lets a job with no trigger be stored. The true argument replaces
                // any job with the same key left by an earlier run.
                scheduler.addJob(JobBuilder.newJob(FailingJob.class).withIdentity(key).storeDurably().build(), true);
                Jobs.run(key.getName(), key.getGroup());
            }
            List<FocusPoint> recorded = new ArrayList<>();
            for (FocusPoint point : HostEnv.points("FR-F5010")) {
                if (point.getText().startsWith("test-")) {
                    recorded.add(point);
                }
            }
            // One point, not two: the job in the other group runs too but records nothing.
            assertEquals(1, recorded.size());
            assertEquals(update.getName(), recorded.get(0).getText());
            JSONObject body = new JSONObject(recorded.get(0).getBody());
            assertEquals("plugins", body.getString("group"));
            assertEquals("failed", body.getString("result"));
            assertTrue(body.getString("message").contains("store unreachable"));
        } finally {
            scheduler.deleteJob(update);
            scheduler.deleteJob(other);
        }
    }

    /**
     * The class is public and static with a default constructor so the scheduler can instantiate
     * it. Every execution throws, which gives the failed result and the message checked above.
     */
    public static class FailingJob implements Job {
        @Override
        public void execute(JobExecutionContext context) throws JobExecutionException {
            throw new JobExecutionException("store unreachable");
        }
    }
}
