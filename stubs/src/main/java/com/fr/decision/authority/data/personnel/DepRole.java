// Stand-in of the host: a post in a department that users hold, built from an entry of the "depRoles"
// list of host.json.
package com.fr.decision.authority.data.personnel;

import com.fr.decision.authority.base.constant.type.operation.OperationType;

import java.util.Map;

public class DepRole {

    // stand-in state: read by queries as properties
    private final String id;
    private final Object creationType;

    /**
     * Stand-in: from a host.json entry.
     */
    public DepRole(Map<String, Object> entry) {
        this.id = (String) entry.get("id");
        this.creationType = OperationType.of(entry.get("creationType"));
    }

    public Object getCreationType() {
        return creationType;
    }
}
