package com.fr.plugin.cloud.analytics.base.runtime;

import com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.PluginDynamicAccessorRegister;

/**
 * Passed by DynamicHelper when building the runtime inspection agent; adds nothing to its parent.
 */
public class RuntimeInspectionAccessorRegister extends PluginDynamicAccessorRegister {
}
