// Stand-in of the host: the designer connection a workspace call is served for.
package com.fr.workspace.server;

import com.fr.workspace.connect.WorkspaceConnection;

public class WorkspaceServerContext {

    /**
     * The connection of the remote designer call being served; the stand-in serves no remote
     * designer, so every call is local and has none.
     */
    public static WorkspaceConnection currentConnection() {
        return null;
    }
}
