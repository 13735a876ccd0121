/*
 * Checks that the host's locale provider takes the plugin's texts from the bundle of the current
 * default locale, switching between English and Simplified Chinese within one test. The default
 * locale is JVM-wide, so the previous one is restored in finally and other tests keep the locale
 * they started with.
 */
package com.fr.plugin.cloud.analytics.base.locale;

import com.fr.locale.InterProviderFactory;
import com.fr.locale.InterProvider;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.plugin.cloud.analytics.base.option.CloudAnalyticsOption;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class CloudAnalyticsLocaleFinderTest {

    private static final String REMIND = "Dec-Intelligent_Cloud_Remind_Info";
    /**
     * The arguments fill the reminder's placeholders in order: year, month, template count,
     * seconds threshold and down count, as both expected strings show.
     */
    private static final String[] ARGS = {"2026", "1", "3", "30", "2"};

    @Test
    public void textsComeFromTheBundleOfTheLocale() {
        HostEnv.prepare();
        InterProvider provider = InterProviderFactory.getProvider();
        String option = new CloudAnalyticsOption().displayName();
        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            assertEquals("Cloud Analytics", provider.getLocText(option));
            assertEquals("In 2026-1, 3 templates took more than 30 seconds on average, and the server was down 2 times.",
                    provider.getLocText(REMIND, ARGS));
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("云端运维", provider.getLocText(option));
            assertEquals("2026年1月，共有3张模板平均耗时超过30秒，服务器宕机2次。", provider.getLocText(REMIND, ARGS));
        } finally {
            Locale.setDefault(old);
        }
    }
}
