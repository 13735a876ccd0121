/*
 * Builds Quartz triggers in one shared group, each keyed by the given name. One kind fires on a
 * cron schedule, and the other fires a single time right away.
 */
package com.fr.plugin.cloud.analytics.core.utils;

import com.fr.third.v2.org.quartz.CronScheduleBuilder;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;

public class TriggerUtils {

    /**
     * Every trigger built here shares this group, so the name alone must tell apart triggers
     * scheduled together.
     */
    private static final String TRIGGER_GROUP = "CloudAnalyticsTrigger";

    /**
     * An invalid cron expression throws a RuntimeException.
     */
    public static Trigger createCronTrigger(String name, String cron) {
        return TriggerBuilder.newTrigger()
                .withIdentity(name, TRIGGER_GROUP)
                .withSchedule(CronScheduleBuilder.cronSchedule(cron))
                .build();
    }

    /**
     * Fires once, as soon as the job is scheduled.
     */
    public static Trigger createOnceTrigger(String name) {
        // No schedule is set here, so Quartz gives the trigger a simple schedule with no repeats.
        return TriggerBuilder.newTrigger()
                .withIdentity(name, TRIGGER_GROUP)
                .startNow()
                .build();
    }
}
