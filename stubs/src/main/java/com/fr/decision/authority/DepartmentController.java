// Stand-in of the host: the departments, the "departments" list of host.json, and the posts in them that
// users hold ("depRoles" list; a user's "depRoles" names them by id).
package com.fr.decision.authority;

import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.workspace.simple.HostData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DepartmentController {

    public long getDepartmentCount(QueryCondition condition) {
        return findDepartmentTree(condition).size();
    }

    public List<Department> findDepartmentTree(QueryCondition condition) {
        List<Department> departments = new ArrayList<Department>();
        for (Map<String, Object> entry : HostData.list("departments")) {
            departments.add(new Department(entry));
        }
        return condition.select(departments);
    }

    public List<DepRole> findDepRoleByUser(String userId) {
        Map<String, Object> user = UserService.entry("id", userId);
        Object ids = user == null ? null : user.get("depRoles");
        List<DepRole> depRoles = new ArrayList<DepRole>();
        for (Map<String, Object> entry : HostData.list("depRoles")) {
            if (ids instanceof List && ((List<?>) ids).contains(entry.get("id"))) {
                depRoles.add(new DepRole(entry));
            }
        }
        return depRoles;
    }
}
