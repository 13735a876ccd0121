// Stand-in of the host: one of the server's configurations, kept in memory.
package com.fr.schedule.base.config;

import com.fr.config.DefaultConfiguration;

public class ScheduleSettingConfig extends DefaultConfiguration {

    private static final ScheduleSettingConfig INSTANCE = new ScheduleSettingConfig();

    public static ScheduleSettingConfig getInstance() {
        return INSTANCE;
    }
}
