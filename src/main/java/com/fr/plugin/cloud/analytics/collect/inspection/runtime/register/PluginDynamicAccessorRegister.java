/*
 * Builds the accessor array handed to the platform by joining the lists from three collectors,
 * asked in the fixed order universal, FR, BI on every register call.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.register;

import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.impl.BIAccessorCollector;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.impl.FRAccessorCollector;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.impl.UniversalAccessorCollector;
import com.fr.stable.fun.DynamicAccessor;
import com.fr.stable.fun.impl.AbstractDynamicAccessorRegister;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件动态accessor注册
 *
 */
public class PluginDynamicAccessorRegister extends AbstractDynamicAccessorRegister {

    private final AccessorCollector[] collectors;

    public PluginDynamicAccessorRegister(){
        collectors = new AccessorCollector[]{
                new UniversalAccessorCollector(),
                new FRAccessorCollector(),
                new BIAccessorCollector()
        };
    }

    @Override
    public DynamicAccessor[] register() {

        List<DynamicAccessor> accessors = new ArrayList<>();

        for (AccessorCollector collector : collectors) {
            // Each collector has its own try block, so one that throws, even an Error, is logged
            // and skipped while the others still add their accessors; the returned array may
            // therefore be partial or empty.
            try {
                accessors.addAll(collector.register());
            } catch (Throwable t){
                FineLoggerFactory.getLogger().error(t.getMessage(),t);
            }
        }

        return accessors.toArray(new DynamicAccessor[0]);
    }
}
