// Stand-in of the host: the controllers of the server's users, departments, roles and directory entries.
package com.fr.decision.authority;

public class AuthorityContext {

    private static final AuthorityContext INSTANCE = new AuthorityContext();

    private final AuthorityController authorityController = new AuthorityController();
    private final UserController userController = new UserController();
    private final DepartmentController departmentController = new DepartmentController();
    private final CustomRoleController customRoleController = new CustomRoleController();

    public static AuthorityContext getInstance() {
        return INSTANCE;
    }

    public AuthorityController getAuthorityController() {
        return authorityController;
    }

    public UserController getUserController() {
        return userController;
    }

    public DepartmentController getDepartmentController() {
        return departmentController;
    }

    public CustomRoleController getCustomRoleController() {
        return customRoleController;
    }
}
