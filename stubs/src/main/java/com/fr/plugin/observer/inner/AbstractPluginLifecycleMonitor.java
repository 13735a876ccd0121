// Stand-in of the host: told when its plug-in has started and before it stops.
package com.fr.plugin.observer.inner;

import com.fr.plugin.context.PluginContext;

public abstract class AbstractPluginLifecycleMonitor {

    public AbstractPluginLifecycleMonitor() {
    }

    public abstract void afterRun(PluginContext context);

    public abstract void beforeStop(PluginContext context);
}
