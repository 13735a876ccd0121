/*
 * Declares one way to get the Instrumentation handle that classes need to be changed at runtime.
 */
package com.fr.plugin.cloud.analytics.base.dynamic;

import java.lang.instrument.Instrumentation;

/**
 * 提供运行时插桩用的Instrumentation
 */
public interface InstrumentationProvider {

    Instrumentation findInstrumentation();
}
