package com.fr.plugin.cloud.analytics.base.dynamic;

import com.fr.third.net.bytebuddy.agent.ByteBuddyAgent;

import java.lang.instrument.Instrumentation;

public enum InstrumentationProviderImpl implements InstrumentationProvider {

    INSTANCE;

    /**
     * Attaches an agent to the running JVM on first use; later calls return the same instance.
     * Throws when the JVM does not allow the attach.
     */
    @Override
    public Instrumentation findInstrumentation() {
        return ByteBuddyAgent.install();
    }
}
