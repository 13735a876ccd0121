/*
 * Installs ByteBuddy transformations for the registered accessors and undoes them on reset.
 * ready() chains one type matcher and transformer per accessor into a single AgentBuilder, then
 * installs it with retransformation, so already loaded classes are changed too. The returned
 * ResettableClassFileTransformer is kept, so reset() can retransform exactly the classes
 * TransformerListener recorded, one class per batch. reset() does nothing beyond logging unless
 * ready() installed something first.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.agent;

import com.fr.intelli.record.MetricRegistry;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.agent.transformer.factory.TransformerFactory;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.agent.transformer.factory.TransformerFactoryImpl;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.stable.fun.DynamicAccessor;
import com.fr.stable.fun.DynamicAccessorRegister;
import com.fr.third.net.bytebuddy.agent.builder.AgentBuilder;
import com.fr.third.net.bytebuddy.agent.builder.ResettableClassFileTransformer;
import com.fr.third.net.bytebuddy.description.type.TypeDescription;
import com.fr.third.net.bytebuddy.matcher.ElementMatcher;
import com.fr.third.net.bytebuddy.matcher.ElementMatchers;

import java.lang.instrument.Instrumentation;

public class RuntimeInspectionAgentImpl implements RuntimeInspectionAgent {

    /**
     * With one class per batch, a class that fails to retransform fails only its own batch, and
     * RedefineListener reports it alone.
     */
    private static final int REDEFINE_FIXED_SIZE = 1;

    private final DynamicAccessorRegister register;

    private final Instrumentation instrumentation;

    /**
     * This stays null until ready() finds at least one accessor. reset() checks it for that
     * reason.
     */
    private ResettableClassFileTransformer resettable = null;

    private AgentBuilder.Identified.Extendable extendable = null;

    public RuntimeInspectionAgentImpl(DynamicAccessorRegister register, Instrumentation instrumentation) {
        this.register = register;
        this.instrumentation = instrumentation;
    }

    @Override
    public void ready() {
        TransformerFactory factory = TransformerFactoryImpl.ADVISOR;
        ElementMatcher.Junction<TypeDescription> embeddedMatcher = this.getEmbeddedMatcher();
        // 每次ready重新构建，重启后不叠加上次的转换
        this.extendable = null;
        for (DynamicAccessor accessor : register.register()) {
            // A class is matched only if it passes the com.fr prefix filter and its name equals
            // the accessor's target exactly, e.g.
            // com.fr.decision.webservice.v10.data.transfer.DataTransferService.
            ElementMatcher.Junction<TypeDescription> typeDescriptionJunction = embeddedMatcher.and(ElementMatchers.named(accessor.target()));
            this.extendable = this.build(extendable, typeDescriptionJunction, factory.create(accessor));
        }
        // With no registered accessors, nothing is installed and the ready message is still
        // submitted.
        if (extendable != null) {
            // Retransforming loaded classes cannot add fields or methods, so class format changes
            // are disabled. TransformerListener records each transformed name for the later reset.
            resettable = extendable.with(TransformerListener.instance())
                    .disableClassFormatChanges()
                    .with(AgentBuilder.RedefinitionStrategy.RETRANSFORMATION)
                    .with(AgentBuilder.InitializationStrategy.NoOp.INSTANCE)
                    .with(AgentBuilder.TypeStrategy.Default.REDEFINE)
                    .installOn(instrumentation);
        }
        MetricRegistry.getMetric().submit(ProcessLog.build("cloud analytics runtime inspection agent is ready."));
    }

    @Override
    public void reset() {
        if (resettable != null) {
            // RedefineDiscoveryStrategy chooses which loaded classes to restore, and
            // RedefineListener logs each batch and failure.
            resettable.reset(
                    instrumentation,
                    AgentBuilder.RedefinitionStrategy.RETRANSFORMATION,
                    RedefineDiscoveryStrategy.INSTANCE,
                    AgentBuilder.RedefinitionStrategy.BatchAllocator.ForFixedSize.ofSize(REDEFINE_FIXED_SIZE),
                    RedefineListener.INSPECTION);
        }
        MetricRegistry.getMetric().submit(ProcessLog.build("cloud analytics runtime inspection agent is reset."));
    }

    private AgentBuilder.Identified.Extendable build(AgentBuilder.Identified.Extendable extendable, ElementMatcher<? super TypeDescription> matcher, AgentBuilder.Transformer transformer) {
        // The first accessor starts a new builder. Later ones extend the same chain, so a single
        // installation covers every accessor.
        if (extendable == null) {
            return new AgentBuilder.Default().type(matcher).transform(transformer);
        }
        return extendable.type(matcher).transform(transformer);
    }

    private ElementMatcher.Junction<TypeDescription> getEmbeddedMatcher() {
        // Anything under com.fr.third, which contains the bundled ByteBuddy used here, or under
        // com.fr.plugin. is never transformed, even if an accessor names it.
        return ElementMatchers.<TypeDescription>nameStartsWith("com.fr").and(ElementMatchers.not(ElementMatchers.nameStartsWith("com.fr.third"))).and(ElementMatchers.not(ElementMatchers.nameStartsWith("com.fr.plugin.")));
    }
}
