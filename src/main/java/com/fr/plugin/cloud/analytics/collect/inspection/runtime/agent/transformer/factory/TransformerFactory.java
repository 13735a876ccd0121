/*
 * Builds, for a single DynamicAccessor, the agent transformer that rewrites the methods that
 * accessor selects.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.agent.transformer.factory;

import com.fr.stable.fun.DynamicAccessor;
import com.fr.third.net.bytebuddy.agent.builder.AgentBuilder;

/**
 * 为一个accessor生成类转换器
 */
public interface TransformerFactory {

    AgentBuilder.Transformer create(DynamicAccessor accessor);
}
