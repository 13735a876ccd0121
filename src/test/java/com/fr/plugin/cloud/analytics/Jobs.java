package com.fr.plugin.cloud.analytics;

import com.fr.scheduler.ScheduleJobManager;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobExecutionException;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.impl.matchers.KeyMatcher;
import com.fr.third.v2.org.quartz.listeners.JobListenerSupport;

import java.io.File;
import java.nio.file.Files;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Test helpers: run a plug-in job to its end, and work against a cloud server with no submits recorded.
 */
public class Jobs {

    /**
     * Fires the job with HostEnv.fire and waits until that run has finished.
     */
    public static void run(String name, String group) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        String listener = "test-" + System.nanoTime();
        ScheduleJobManager.getInstance().registerJobListener(new JobListenerSupport() {
            public String getName() {
                return listener;
            }

            public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
                done.countDown();
            }
        }, KeyMatcher.keyEquals(new JobKey(name, group)));
        try {
            HostEnv.fire(name, group, () -> done.getCount() == 0);
        } finally {
            ScheduleJobManager.getInstance().unregisterJobListener(listener);
        }
    }

    /**
     * Runs the body with the cloud's submit record set aside (every month of the last year lacks),
     * then puts the record back as it was.
     */
    public static void withoutSubmits(Callable<?> body) throws Exception {
        File submits = HostEnv.file("cloud/submits.json");
        byte[] saved = submits.isFile() ? Files.readAllBytes(submits.toPath()) : null;
        submits.delete();
        try {
            body.call();
        } finally {
            if (saved == null) {
                submits.delete();
            } else {
                Files.write(submits.toPath(), saved);
            }
        }
    }

    /**
     * The months ("time") of the submits the cloud recorded, oldest first.
     */
    public static List<String> submittedMonths() throws Exception {
        List<String> months = new ArrayList<>();
        for (Map<String, String> submit : HostEnv.cloud().submits()) {
            months.add(submit.get("time"));
        }
        return months;
    }

    /**
     * yyyyMM of the month that many months before this one.
     */
    public static String monthsAgo(int months) {
        return YearMonth.now().minusMonths(months).format(DateTimeFormatter.ofPattern("yyyyMM"));
    }
}
