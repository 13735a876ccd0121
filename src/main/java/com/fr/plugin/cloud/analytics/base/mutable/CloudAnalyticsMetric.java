package com.fr.plugin.cloud.analytics.base.mutable;

import com.fr.intelli.record.scene.MetricKey;
import com.fr.module.StableKey;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.cloud.analytics.core.message.RealTimeUsageMessage;
import com.fr.stable.fun.impl.AbstractStableKeyArgsProvider;

import java.util.ArrayList;
import java.util.List;

public class CloudAnalyticsMetric extends AbstractStableKeyArgsProvider {
    @Override
    protected List createArgs() {
        // Message classes registered under MetricKey; a new recorded message type must be added
        // here.
        List list = new ArrayList();
        list.add(RealTimeUsageMessage.class);
        list.add(ProcessLog.class);
        return list;
    }

    @Override
    public StableKey getKey() {
        return MetricKey.KEY;
    }
}
