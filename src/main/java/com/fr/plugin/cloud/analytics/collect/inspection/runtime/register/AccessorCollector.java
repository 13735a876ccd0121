/*
 * Hands over one product module's runtime accessors as a list, from a single register call.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.register;

import com.fr.stable.fun.DynamicAccessor;

import java.util.List;

/**
 * 一个产品模块的运行时埋点
 */
public interface AccessorCollector {

    List<DynamicAccessor> register();
}
