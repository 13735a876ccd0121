// Stand-in of the host: the custom roles, the "customRoles" list of host.json.
package com.fr.decision.authority;

import com.fr.decision.authority.data.CustomRole;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.workspace.simple.HostData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomRoleController {

    public long getCustomRoleCount(QueryCondition condition) {
        List<CustomRole> roles = new ArrayList<CustomRole>();
        for (Map<String, Object> entry : HostData.list("customRoles")) {
            roles.add(new CustomRole(entry));
        }
        return condition.select(roles).size();
    }
}
