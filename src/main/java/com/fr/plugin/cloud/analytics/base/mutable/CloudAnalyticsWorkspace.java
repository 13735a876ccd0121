package com.fr.plugin.cloud.analytics.base.mutable;

import com.fr.module.StableKey;
import com.fr.plugin.cloud.analytics.collect.rpc.FocusPointDataCollector;
import com.fr.plugin.cloud.analytics.collect.rpc.RPCDataCollector;
import com.fr.stable.fun.impl.AbstractStableKeyArgsProvider;
import com.fr.workspace.base.WorkspaceKey;
import com.fr.workspace.pool.WorkRPCRegister;
import com.fr.workspace.pool.WorkRPCType;

import java.util.ArrayList;
import java.util.List;

public class CloudAnalyticsWorkspace extends AbstractStableKeyArgsProvider {
    @Override
    protected List createArgs() {
        List list = new ArrayList();
        // FocusPointDataCollector is registered as the simple RPC implementation of
        // RPCDataCollector under the workspace RPC key.
        list.add(WorkRPCRegister.wrap(WorkRPCType.Simple, RPCDataCollector.class, new FocusPointDataCollector()));
        return list;
    }

    @Override
    public StableKey getKey() {
        return WorkspaceKey.RPC;
    }
}
