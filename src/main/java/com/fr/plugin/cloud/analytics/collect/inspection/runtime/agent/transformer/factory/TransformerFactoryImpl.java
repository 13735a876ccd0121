package com.fr.plugin.cloud.analytics.collect.inspection.runtime.agent.transformer.factory;

import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.DynamicAccessor;
import com.fr.third.net.bytebuddy.agent.builder.AgentBuilder;
import com.fr.third.net.bytebuddy.asm.Advice;
import com.fr.third.net.bytebuddy.description.method.MethodDescription;
import com.fr.third.net.bytebuddy.description.type.TypeDescription;
import com.fr.third.net.bytebuddy.dynamic.DynamicType;
import com.fr.third.net.bytebuddy.implementation.bytecode.assign.Assigner;
import com.fr.third.net.bytebuddy.matcher.ElementMatcher;
import com.fr.third.net.bytebuddy.matcher.ElementMatchers;
import com.fr.third.net.bytebuddy.utility.JavaModule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

public enum TransformerFactoryImpl implements TransformerFactory {

    /**
     * Inlines advice into the accessor's methods, so the class format does not change.
     */
    ADVISOR;

    private static final String MARKER = "CloudAnalyticsAccessor:";

    /**
     * The accessor is kept as a host marked object under a key of its own; the advice inlined in
     * the host class finds it there, so accessors sharing a target class each reach their own.
     */
    @Override
    public AgentBuilder.Transformer create(DynamicAccessor accessor) {
        final String key = MARKER + accessor.getClass().getName();
        StableFactory.registerMarkedObject(key, accessor);
        ElementMatcher.Junction<MethodDescription> methods = ElementMatchers.none();
        for (ElementMatcher.Junction junction : accessor.methods()) {
            methods = methods.or(junction);
        }
        final ElementMatcher.Junction<MethodDescription> matcher = methods;
        return new AgentBuilder.Transformer() {
            @Override
            public DynamicType.Builder<?> transform(DynamicType.Builder<?> builder,
                                                    TypeDescription typeDescription,
                                                    ClassLoader classLoader,
                                                    JavaModule module,
                                                    ProtectionDomain protectionDomain) {
                return builder.visit(Advice.withCustomMapping().bind(AccessorKey.class, key).to(AccessorAdvice.class).on(matcher));
            }
        };
    }

    /**
     * Binds the accessor's key as a constant in the inlined advice.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PARAMETER)
    public @interface AccessorKey {
    }

    /**
     * beforeExecute before the method; after it, exception for a thrown Exception, otherwise
     * afterExecute, whose value the method returns. A failing accessor never breaks the method.
     */
    public static class AccessorAdvice {

        @Advice.OnMethodEnter(suppress = Throwable.class)
        public static void enter(@AccessorKey String key,
                                 @Advice.Origin Method method,
                                 @Advice.AllArguments Object[] arguments) {
            DynamicAccessor accessor = StableFactory.getMarkedObject(key, DynamicAccessor.class, null);
            if (accessor != null) {
                accessor.beforeExecute(method, arguments);
            }
        }

        @Advice.OnMethodExit(onThrowable = Throwable.class, suppress = Throwable.class)
        public static void exit(@AccessorKey String key,
                                @Advice.Origin Method method,
                                @Advice.AllArguments Object[] arguments,
                                @Advice.Return(readOnly = false, typing = Assigner.Typing.DYNAMIC) Object result,
                                @Advice.Thrown Throwable thrown) {
            DynamicAccessor accessor = StableFactory.getMarkedObject(key, DynamicAccessor.class, null);
            if (accessor == null) {
                return;
            }
            if (thrown == null) {
                result = accessor.afterExecute(method, arguments, result);
            } else if (thrown instanceof Exception) {
                accessor.exception(method, arguments, (Exception) thrown);
            }
        }
    }
}
