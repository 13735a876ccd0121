package com.fr.plugin.cloud.analytics.base.prepare;

import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.base.dynamic.DynamicHelper;
import com.fr.plugin.cloud.analytics.core.register.ModuleCollector;
import com.fr.plugin.cloud.analytics.core.register.impl.BIModuleCollector;
import com.fr.plugin.cloud.analytics.core.register.impl.FRModuleCollector;
import com.fr.plugin.cloud.analytics.core.register.impl.UniversalModuleCollector;

public class PluginLifeManager {

    /**
     * Started and stopped in this same order; stop does not reverse it.
     */
    private final ModuleCollector[] collectors = {
            new UniversalModuleCollector(),
            new FRModuleCollector(),
            new BIModuleCollector()
    };
    private static volatile PluginLifeManager instance = null;

    private PluginLifeManager() {
    }

    public static PluginLifeManager getInstance() {
        if (instance == null) {
            synchronized (PluginLifeManager.class) {
                if (instance == null) {
                    instance = new PluginLifeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each later step logs its own failure and lets the rest run; only an exception from the
     * inspection start aborts the whole run.
     */
    public void run() {
        //  Start the runtime inspection first
        DynamicHelper.getInstance().start();

        try {
            new PrepareEnv().start();
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error(t.getMessage(), t);
        }

        for (ModuleCollector collector : collectors) {
            try {
                collector.start();
            } catch (Throwable t) {
                FineLoggerFactory.getLogger().error(t.getMessage(), t);
            }
        }
    }

    /**
     * Inverse of run: collectors, then environment, then inspection; each failure is logged and
     * does not block the next step.
     */
    public void stop() {
        for (ModuleCollector collector : collectors) {
            try {
                collector.stop();
            } catch (Throwable t) {
                FineLoggerFactory.getLogger().error(t.getMessage(), t);
            }
        }
        try {
            new PrepareEnv().stop();
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error(t.getMessage(), t);
        }
        //  Stop the runtime inspection last
        DynamicHelper.getInstance().stop();
    }
}
