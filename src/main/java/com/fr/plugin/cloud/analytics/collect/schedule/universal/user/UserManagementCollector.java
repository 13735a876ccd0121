/*
 * Gathers user-management statistics into a key-to-value map: user, department and role counts
 * split by manual or sync creation, recent logins, maximum department depth, synced users attached
 * to manually created departments or roles, the post count, and whether PC or mobile user limits
 * are on. getUserManagement fills the map lazily through initData. initData registers one
 * AbstractAnalysisData per statistic through the inherited append; each entry supplies a key, a
 * value computed by a query against the authority controllers or services, and a fallback from
 * defaultValue. The fallback is -1 for counts and false for the limit flags.
 * createValidUserCondition is shared by most sync-side queries to leave out records that sync
 * created, sync last touched, and that are disabled.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.universal.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.system.entity.LoginDetailInfoEntity;
import com.fr.decision.webservice.v10.user.CustomRoleService;
import com.fr.decision.webservice.v10.user.PositionService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.plugin.cloud.analytics.collect.schedule.AbstractAnalysisData;
import com.fr.plugin.cloud.analytics.collect.schedule.AnalysisDataCollector;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 用户管理收集器
 */
public class UserManagementCollector extends AnalysisDataCollector {

    /**
     * 数据库查询出问题时给的默认值
     */
    private static final long ERROR_NUM = -1L;

    /**
     * 默认深度
     */
    private static final int DEFAULT_DEPTH = 1;

    /**
     * 手动创建的用户
     */
    private static final String MANUAL_USER_NUM = "manualUserNum";

    /**
     * 同步的用户
     */
    private static final String SYNC_USER_NUM = "syncUserNum";

    /**
     * 近30天登录过的手动创建用户数
     */
    private static final String MANUAL_USER_LOGIN_SUM = "manualUserLoginSum";

    /**
     * 近30天登录过的同步创建用户数
     */
    private static final String SYNC_USER_LOGIN_SUM = "syncUserLoginSum";

    /**
     * 手动的部门数
     */
    private static final String MANUAL_DEP_NUM = "manualDepNum";

    /**
     * 手动的部门深度
     */
    private static final String MANUAL_DEPARTMENT_DEPTH = "manualDepartmentDepth";

    /**
     * 同步创建的组织数
     */
    private static final String SYNC_DEP_NUM = "syncDepNum";

    /**
     * 同步创建的组织最大深度
     */
    private static final String SYNC_DEPARTMENT_DEPTH = "syncDepartmentDepth";

    /**
     * 手动创建组织下的同步用户数
     */
    private static final String SYNC_USER_NUM_UNDER_MANUAL_DEP = "syncUserNumUnderManualDep";

    /**
     * 手动创建的角色数
     */
    private static final String MANUAL_ROLE_NUM = "manualRoleNum";

    /**
     * 同步创建的角色数
     */
    private static final String SYNC_ROLE_NUM = "syncRoleNum";

    /**
     * 手动创建角色下的同步用户数
     */
    private static final String SYNC_USER_NUM_UNDER_MANUAL_ROLE = "syncUserNumUnderManualRole";

    /**
     * 职务数
     */
    private static final String POST_NUM = "postNum";

    /**
     * 是否设置pc用户上限
     */
    private static final String LIMIT_PC_NUM = "limitPCUser";

    /**
     * 是否设置移动用户上限
     */
    private static final String LIMIT_MOBILE_NUM = "limitMobileUser";

    /**
     * Instance state that is filled once and then returned on every call, so a collector instance
     * reflects the moment of its first getUserManagement call.
     */
    private Map<String, Object> userManagement = new HashMap<>();

    /**
     * 获取用户管理数据
     * */
    public Map<String, Object> getUserManagement() {
        // An empty map doubles as the "not yet loaded" flag; if initData added nothing, every
        // later call would run all the queries again.
        if (userManagement.isEmpty()) {
            initData();
        }
        // The caller gets a read-only view of the internal map, so statistics cannot be changed
        // from outside through it.
        return Collections.<String, Object>unmodifiableMap(userManagement);
    }

    /** 所有的数据填充 顺序没有要求 */
    private void initData() {
        // 手动创建的用户
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return MANUAL_USER_NUM;
            }

            @Override
            public Object value() throws Exception {
                // 创建条件数据
                QueryCondition queryCondition = QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("creationType", ManualOperationType.KEY));
                // Counts every manually created user with no validity filter, unlike the sync
                // count, which drops disabled synced users.
                return AuthorityContext.getInstance().getUserController().getUserCount(queryCondition);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // 同步创建的用户
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return SYNC_USER_NUM;
            }

            @Override
            public Object value() throws Exception {
                // 创建条件数据
                QueryCondition queryCondition = UserManagementCollector.this.createValidUserCondition(QueryFactory.create())
                        .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY));
                return AuthorityContext.getInstance().getUserController().getUserCount(queryCondition);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // 近30天登录过的手动创建用户数 排除admin用户
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return MANUAL_USER_LOGIN_SUM;
            }

            @Override
            public Object value() throws Exception {
                Calendar calendar = Calendar.getInstance();
                // Cutoff is now minus 30 calendar days at the same time of day; a run on 31 March
                // at 03:30 counts logins from 1 March 03:30 onward.
                calendar.add(Calendar.DAY_OF_MONTH, -30);    // 近30天
                // 登录子查询
                SubQuery subQuery = new SubQuery();
                subQuery.setEntityClass(LoginDetailInfoEntity.class);
                subQuery.setColumn(new DataColumn("userId"));
                subQuery.setRestriction(
                        RestrictionFactory.and(RestrictionFactory.gte("time", calendar.getTime()))
                );
                // All three restrictions are combined with and: manually created, not an admin id,
                // and logged in within the window; wrapping the admin ids in a LinkedHashSet
                // collapses duplicate ids.
                QueryCondition queryCondition = QueryFactory.create().addRestriction(
                        RestrictionFactory.and(
                                RestrictionFactory.eq("creationType", ManualOperationType.KEY),    // 手动创建的用户
                                RestrictionFactory.notIn(
                                        "id",
                                        new LinkedHashSet<String>(UserService.getInstance().getAdminUserIdList())
                                ),    // admin用户排除 用户id列表
                                RestrictionFactory.inQuery("id", subQuery)    // 近30天登录的用户
                        )
                );
                return AuthorityContext.getInstance().getUserController().getUserCount(queryCondition);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // 近30天登录过的同步用户数 排除失效用户
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return SYNC_USER_LOGIN_SUM;
            }

            @Override
            public Object value() throws Exception {
                // Same 30-day cutoff and login subquery as the manual login count, rebuilt here so
                // each entry stays self-contained.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -30);    // 近30天
                // 登录子查询
                SubQuery subQuery = new SubQuery();
                subQuery.setEntityClass(LoginDetailInfoEntity.class);
                subQuery.setColumn(new DataColumn("userId"));
                subQuery.setRestriction(
                        RestrictionFactory.and(RestrictionFactory.gte("time", calendar.getTime()))
                );
                // Here the admin exclusion is replaced by the validity filter, so recently active
                // synced users are counted unless sync disabled them.
                QueryCondition queryCondition = QueryFactory.create().addRestriction(
                        RestrictionFactory.and(
                                RestrictionFactory.eq("creationType", SyncOperationType.KEY),    // 同步创建的用户
                                createValidUserCondition(null).getRestriction(),    // 排除失效用户
                                RestrictionFactory.inQuery("id", subQuery)    // 近30天登录的用户
                        )
                );
                return AuthorityContext.getInstance().getUserController().getUserCount(queryCondition);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // 手动新建部门数
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return MANUAL_DEP_NUM;
            }

            @Override
            public Object value() throws Exception {
                // Counts departments created manually, with no validity filter.
                QueryCondition queryCondition = QueryFactory.create().addRestriction(
                        RestrictionFactory.and(RestrictionFactory.eq("creationType", ManualOperationType.KEY))
                );
                return AuthorityContext.getInstance().getDepartmentController().getDepartmentCount(queryCondition);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // 手动的部门深度
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return MANUAL_DEPARTMENT_DEPTH;
            }

            @Override
            public Object value() throws Exception {
                // findDepartmentTree is given only the manual creationType filter; depth is then
                // taken from each department's full path.
                List<Department> departmentList = AuthorityContext.getInstance().getDepartmentController()
                        .findDepartmentTree(QueryFactory.create()
                                .addRestriction(RestrictionFactory.eq("creationType", ManualOperationType.KEY)));
                int maxDepth = 0;    // 最大深度
                for (Department department : departmentList) {
                    if (department.getFullPath() != null) {
                        // A path "A-_-B-_-C" splits into 3 parts; the "-_-" separator has no
                        // regex-special characters, so it splits literally, and departments with a
                        // null path are skipped.
                        int length = department.getFullPath().split("-_-").length;
                        if (length > maxDepth) {
                            maxDepth = length;
                        }
                    }
                }
                // With no manual departments the result is 0 + 1 = 1; the deepest path from the
                // example above would give 3 + 1 = 4.
                return maxDepth + DEFAULT_DEPTH;    // 默认还有其一个顶层父节点
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // 同步创建组织数
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return SYNC_DEP_NUM;
            }

            @Override
            public Object value() throws Exception {
                // The same sync-validity restriction used for users is applied to departments, so
                // departments that sync created, last touched and disabled are not counted.
                QueryCondition queryCondition = UserManagementCollector.this.createValidUserCondition(null)
                        .addRestriction(RestrictionFactory.and(RestrictionFactory.eq("creationType", SyncOperationType.KEY)));
                return AuthorityContext.getInstance().getDepartmentController().getDepartmentCount(queryCondition);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // 同步的组织最大深度
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return SYNC_DEPARTMENT_DEPTH;
            }

            @Override
            public Object value() throws Exception {
                // Same depth calculation as for manual departments, but over valid departments
                // created by sync.
                List<Department> departmentList = AuthorityContext.getInstance().getDepartmentController()
                        .findDepartmentTree(UserManagementCollector.this.createValidUserCondition(QueryFactory.create())
                                .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY)));
                int maxDepth = 0;    // 最大深度
                for (Department department : departmentList) {
                    if (department.getFullPath() != null) {
                        int length = department.getFullPath().split("-_-").length;
                        if (length > maxDepth) {
                            maxDepth = length;
                        }
                    }
                }
                return maxDepth + DEFAULT_DEPTH;    // 默认还有其一个顶层父节点
            }

            @Override
            public Object defaultValue() {
                // Unlike every other entry, the fallback here is the parent's defaultValue rather
                // than ERROR_NUM.
                return super.defaultValue();
            }
        });

        // 手动创建组织下的同步用户数
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return SYNC_USER_NUM_UNDER_MANUAL_DEP;
            }

            @Override
            public Object value() throws Exception {
                // Starts from all valid synced users, then checks each one's department roles
                // individually.
                QueryCondition queryCondition = UserManagementCollector.this.createValidUserCondition(QueryFactory.create())
                        .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY));
                // 同步创建用户
                List<User> userList = AuthorityContext.getInstance().getUserController().find(queryCondition);
                // 挂在手动创建的组织角色下的同步用户数量
                int userNum = 0;
                // 遍历同步用户
                for (User user : userList) {
                    // One department-role lookup runs per synced user, so the cost of this entry
                    // grows with the number of synced users.
                    List<DepRole> userRole = (List<DepRole>) (List) AuthorityContext.getInstance().getDepartmentController()
                            .findDepRoleByUser(user.getId());
                    // The break makes a user count once even with several manual department roles;
                    // a user holding three of them adds 1.
                    for (DepRole depRole : userRole) {
                        // 是通过手动创建组织分配角色的那么就+1
                        if (depRole.getCreationType() == ManualOperationType.KEY) {
                            userNum++;
                            break;
                        }
                    }
                }
                return userNum;
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // 手动创建的角色
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return MANUAL_ROLE_NUM;
            }

            @Override
            public Object value() throws Exception {
                // 手动创建除了超级用户的角色
                QueryCondition queryCondition = QueryFactory.create().addRestriction(
                        RestrictionFactory.and(
                                RestrictionFactory.eq("creationType", ManualOperationType.KEY),
                                RestrictionFactory.neq("id", "super-user-custom-role")
                        )
                );
                return AuthorityContext.getInstance().getCustomRoleController().getCustomRoleCount(queryCondition);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // 同步生成的角色数
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return SYNC_ROLE_NUM;
            }

            @Override
            public Object value() throws Exception {
                // Synced roles are counted under the same validity restriction, so roles that sync
                // created, last touched and disabled are excluded.
                QueryCondition queryCondition = UserManagementCollector.this.createValidUserCondition(null)
                        .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY));
                return AuthorityContext.getInstance().getCustomRoleController().getCustomRoleCount(queryCondition);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // 手动创建角色下的同步用户数
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return SYNC_USER_NUM_UNDER_MANUAL_ROLE;
            }

            @Override
            public Object value() throws Exception {
                // Same per-user pattern as the department case, but it checks custom roles fetched
                // through CustomRoleService.
                QueryCondition queryCondition = UserManagementCollector.this.createValidUserCondition(QueryFactory.create())
                        .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY));
                List<User> userList = AuthorityContext.getInstance().getUserController().find(queryCondition);

                int userNum = 0;
                for (User user : userList) {
                    List<CustomRole> customRoleList = (List<CustomRole>) (List) CustomRoleService.getInstance().getCustomRolesByUser(user.getId());
                    for (CustomRole customRole : customRoleList) {
                        // A user counts once if any assigned custom role was created manually; the
                        // break stops further checks for that user.
                        if (customRole.getCreationType() == ManualOperationType.KEY) {
                            userNum++;
                            break;
                        }
                    }
                }
                return userNum;
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // 岗位数量
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return POST_NUM;
            }

            @Override
            public Object value() throws Exception {
                // The post count comes straight from PositionService, with no creation-type split.
                return PositionService.getInstance().getPostNums();
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // 是否设置pc上限
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return LIMIT_PC_NUM;
            }

            // Returns whether the user limit for product type 1 is switched on.
            @Override
            public Object value() throws Exception {
                // 1: pc端
                return UserService.getInstance().isUserProductEditOpen(1);
            }

            @Override
            public Object defaultValue() {
                // A false fallback makes a failed lookup indistinguishable from the limit being
                // off in the submitted data.
                return false;
            }
        });

        // 是否设置移动端上限
        append(userManagement, new AbstractAnalysisData() {
            @Override
            public String key() {
                return LIMIT_MOBILE_NUM;
            }

            // Same check as the PC entry, for product type 4.
            @Override
            public Object value() throws Exception {
                // 4: 移动端
                return UserService.getInstance().isUserProductEditOpen(4);
            }

            @Override
            public Object defaultValue() {
                return false;
            }
        });

    }

    /**
     * 创建有效的用户条件
     * */
    public QueryCondition createValidUserCondition(QueryCondition queryCondition) {
        // A null argument starts a new condition; a non-null one is modified in place and
        // returned, so the caller's condition gains this restriction.
        if (queryCondition == null) {
            queryCondition = QueryFactory.create();
        }
        // Excludes a record only when all three hold: creationType sync, lastOperationType sync
        // and enable false; a disabled record whose last operation was manual still passes.
        return queryCondition.addRestriction(RestrictionFactory.not(
                RestrictionFactory.and(
                        RestrictionFactory.eq("creationType", SyncOperationType.KEY),
                        RestrictionFactory.eq("lastOperationType", SyncOperationType.KEY),
                        RestrictionFactory.eq("enable", false)
                )
        ));
    }
}
