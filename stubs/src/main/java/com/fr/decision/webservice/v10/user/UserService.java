// Stand-in of the host: the server's users, the "users" list of host.json; the administrators are the users
// in the super user role ("super-user-custom-role" among their "customRoles").
package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.workspace.simple.HostData;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserService {

    private static final UserService INSTANCE = new UserService();
    private static final String SUPER_ROLE = "super-user-custom-role";

    public static UserService getInstance() {
        return INSTANCE;
    }

    /**
     * The user with the id, or null.
     */
    public User getUser(String id) {
        Map<String, Object> entry = entry("id", id);
        return entry == null ? null : new User(entry);
    }

    /**
     * The user the request was signed in as, or null.
     */
    public User getUserByRequest(HttpServletRequest req) {
        return getUserByUserName(req.getRemoteUser());
    }

    public User getUserByUserName(String userName) {
        Map<String, Object> entry = entry("userName", userName);
        return entry == null ? null : new User(entry);
    }

    /**
     * Whether editing the users of the product type is open without limit.
     */
    public boolean isUserProductEditOpen(int typeValue) {
        return UserProductType.fromInteger(typeValue).isNoLimitEditOpen();
    }

    public List<String> getAdminUserIdList() {
        List<String> ids = new ArrayList<String>();
        for (Map<String, Object> entry : HostData.list("users")) {
            Object roles = entry.get("customRoles");
            if (roles instanceof List && ((List<?>) roles).contains(SUPER_ROLE)) {
                ids.add((String) entry.get("id"));
            }
        }
        return ids;
    }

    /**
     * Stand-in: the entry of the "users" list of host.json whose property has the value, or null.
     */
    public static Map<String, Object> entry(String property, String value) {
        for (Map<String, Object> entry : HostData.list("users")) {
            if (value != null && value.equals(entry.get(property))) {
                return entry;
            }
        }
        return null;
    }
}
