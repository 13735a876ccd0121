// Stand-in of the host: a department, built from an entry of the "departments" list of host.json.
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.OperationType;

import java.util.Map;

public class Department {

    // stand-in state: read by queries as properties
    private final String id;
    private final String fullPath;
    private final Object creationType;
    private final Object lastOperationType;
    private final boolean enable;

    /**
     * Stand-in: from a host.json entry; a department is enabled unless "enable" is false.
     */
    public Department(Map<String, Object> entry) {
        this.id = (String) entry.get("id");
        this.fullPath = (String) entry.get("fullPath");
        this.creationType = OperationType.of(entry.get("creationType"));
        this.lastOperationType = OperationType.of(entry.get("lastOperationType"));
        this.enable = !Boolean.FALSE.equals(entry.get("enable"));
    }

    /**
     * The names from the top department down, joined by "-_-".
     */
    public String getFullPath() {
        return fullPath;
    }
}
