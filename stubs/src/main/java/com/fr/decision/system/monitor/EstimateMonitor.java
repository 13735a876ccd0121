// Stand-in of the host: the monitor of the server's live template sessions; it answers their count and
// ignores the paging and filter arguments.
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
     * "length": the number of live sessions.
     */
    public Map<String, Object> getAllLiveSessionInfo(int size, String filter) {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("length", SessionPoolManager.getSessions().size());
        return info;
    }
}
