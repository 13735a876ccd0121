/*
 * Supplies the BI module's runtime accessors; none are defined, so register gives back an empty
 * list.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.impl;

import com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.AccessorCollector;
import com.fr.stable.fun.DynamicAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * BI的运行时埋点
 */
public class BIAccessorCollector implements AccessorCollector {

    /**
     * A new list on each call and never null, so a caller may add to it safely.
     */
    @Override
    public List<DynamicAccessor> register() {
        // BI暂无运行时埋点
        return new ArrayList<>();
    }
}
