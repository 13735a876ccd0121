// Stand-in of the host: a user of the server, built from an entry of the "users" list of host.json.
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.OperationType;

import java.util.Map;

public class User {

    private final String id;
    private final String userName;
    // stand-in state: read by queries as properties
    private final Object creationType;
    private final Object lastOperationType;
    private final boolean enable;

    /**
     * Stand-in: from a host.json entry; a user is enabled unless "enable" is false.
     */
    public User(Map<String, Object> entry) {
        this.id = (String) entry.get("id");
        this.userName = (String) entry.get("userName");
        this.creationType = OperationType.of(entry.get("creationType"));
        this.lastOperationType = OperationType.of(entry.get("lastOperationType"));
        this.enable = !Boolean.FALSE.equals(entry.get("enable"));
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return userName;
    }

    public String getUserName() {
        return userName;
    }
}
