/*
 * Supplies the FR-specific accessors, here only web preview usage, and only when the FR analysis
 * module is registered and FR accessor collection is switched on in the config.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.impl;

import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.analysis.cloud.CloudAnalysisModule;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.fr.WebPreviewUsage;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.AccessorCollector;
import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.stable.fun.DynamicAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FRAccessorCollector implements AccessorCollector {

    @Override
    public List<DynamicAccessor> register() {
        // 未开启FR特征收集or 当前非FR产品，直接返回空列表
        if(!CloudAnalysisManager.getRegisteredCloudAnalysisModule().contains(CloudAnalysisModule.FR) || !CloudAnalyticsConfig.getInstance().getFRAccessorCollect()){
            // A fresh mutable empty list rather than null, so the caller's addAll needs no check.
            return new ArrayList<>();
        }

        return new ArrayList<>(Arrays.asList(
                new WebPreviewUsage()
        ));
    }
}
