// Stand-in of the host: the custom roles of users (a user's "customRoles" names roles of the "customRoles"
// list of host.json by id).
package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.data.CustomRole;
import com.fr.workspace.simple.HostData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomRoleService {

    private static final CustomRoleService INSTANCE = new CustomRoleService();

    public static CustomRoleService getInstance() {
        return INSTANCE;
    }

    public List<CustomRole> getCustomRolesByUser(String userId) {
        Map<String, Object> user = UserService.entry("id", userId);
        Object ids = user == null ? null : user.get("customRoles");
        List<CustomRole> roles = new ArrayList<CustomRole>();
        for (Map<String, Object> entry : HostData.list("customRoles")) {
            if (ids instanceof List && ((List<?>) ids).contains(entry.get("id"))) {
                roles.add(new CustomRole(entry));
            }
        }
        return roles;
    }
}
