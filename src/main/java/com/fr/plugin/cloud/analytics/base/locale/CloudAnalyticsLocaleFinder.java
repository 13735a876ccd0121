package com.fr.plugin.cloud.analytics.base.locale;

import com.fr.stable.fun.impl.AbstractLocaleFinder;

public class CloudAnalyticsLocaleFinder extends AbstractLocaleFinder {

    @Override
    public String find() {
        // Locale bundle base path, with no language suffix or extension.
        return "com/fr/plugin/cloud/analytics/locale/cloud";
    }
}
