// Stand-in of the host: the monitor of the server's live template sessions.
package com.fr.decision.system.monitor;

import com.fr.web.core.SessionPoolManager;

import java.util.HashMap;
import java.util.Map;

public class EstimateMonitor {

    private static final EstimateMonitor INSTANCE = new EstimateMonitor();

    public static EstimateMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * "length": the number of live sessions. The stand-in lists no session, so the paging and filter
     * arguments (the plug-in passes -1 and "") select nothing.
     */
    public Map<String, Object> getAllLiveSessionInfo(int size, String filter) {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("length", SessionPoolManager.getSessions().size());
        return info;
    }
}
