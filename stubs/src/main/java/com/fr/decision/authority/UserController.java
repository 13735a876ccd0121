// Stand-in of the host: the server's users, the "users" list of host.json; their sign-ins are the
// "logins" list.
package com.fr.decision.authority;

import com.fr.decision.authority.data.User;
import com.fr.decision.system.entity.LoginDetailInfoEntity;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.SubQuery;
import com.fr.workspace.simple.HostData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserController {

    static {
        SubQuery.registerSource(LoginDetailInfoEntity.class, () -> {
            List<LoginDetailInfoEntity> logins = new ArrayList<LoginDetailInfoEntity>();
            for (Map<String, Object> entry : HostData.list("logins")) {
                logins.add(new LoginDetailInfoEntity(entry));
            }
            return logins;
        });
    }

    /**
     * Whether the user's "customRoles" (role ids) hold the role.
     */
    public boolean isUserInCustomRole(String userId, String roleId) {
        Map<String, Object> entry = UserService.entry("id", userId);
        Object roles = entry == null ? null : entry.get("customRoles");
        return roles instanceof List && ((List<?>) roles).contains(roleId);
    }

    public long getUserCount(QueryCondition condition) {
        return find(condition).size();
    }

    public List<User> find(QueryCondition condition) {
        List<User> users = new ArrayList<User>();
        for (Map<String, Object> entry : HostData.list("users")) {
            users.add(new User(entry));
        }
        return condition.select(users);
    }
}
