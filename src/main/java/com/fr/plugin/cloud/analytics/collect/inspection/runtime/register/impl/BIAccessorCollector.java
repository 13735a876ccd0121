package com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.impl;

import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.analysis.cloud.CloudAnalysisModule;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.AccessorCollector;
import com.fr.stable.fun.DynamicAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Contributes BI accessors only when the BI module is registered for cloud analysis.
 */
public class BIAccessorCollector implements AccessorCollector {

    @Override
    public List<DynamicAccessor> register() {
        // 当前非BI产品，直接返回空列表
        if (!CloudAnalysisManager.getRegisteredCloudAnalysisModule().contains(CloudAnalysisModule.BI)) {
            return new ArrayList<>();
        }
        // BI暂无运行时埋点
        return new ArrayList<>();
    }
}
