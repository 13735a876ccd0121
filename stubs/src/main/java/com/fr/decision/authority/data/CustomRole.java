// Stand-in of the host: a custom role, built from an entry of the "customRoles" list of host.json.
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.OperationType;

import java.util.Map;

public class CustomRole {

    // stand-in state: read by queries as properties
    private final String id;
    private final Object creationType;
    private final Object lastOperationType;
    private final boolean enable;

    /**
     * Stand-in: from a host.json entry; a role is enabled unless "enable" is false.
     */
    public CustomRole(Map<String, Object> entry) {
        this.id = (String) entry.get("id");
        this.creationType = OperationType.of(entry.get("creationType"));
        this.lastOperationType = OperationType.of(entry.get("lastOperationType"));
        this.enable = !Boolean.FALSE.equals(entry.get("enable"));
    }

    public Object getCreationType() {
        return creationType;
    }
}
