// Stand-in of the host: the key under which plug-ins hand the workspace their services.
package com.fr.workspace.base;

import com.fr.module.StableKey;

public class WorkspaceKey {

    public static final StableKey RPC = new StableKey("workspace-rpc");
}
