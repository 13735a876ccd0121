package com.fr.plugin.cloud.analytics.base.start;

import com.fr.plugin.cloud.analytics.base.prepare.PluginLifeManager;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.inner.AbstractPluginLifecycleMonitor;

public class CloudAnalyticsMonitor extends AbstractPluginLifecycleMonitor {

    /**
     * Both hooks share one PluginLifeManager, so the same collectors are started and stopped.
     */
    public void afterRun(PluginContext context) {
        PluginLifeManager.getInstance().run();
    }

    public void beforeStop(PluginContext context) {
        PluginLifeManager.getInstance().stop();
    }
}
