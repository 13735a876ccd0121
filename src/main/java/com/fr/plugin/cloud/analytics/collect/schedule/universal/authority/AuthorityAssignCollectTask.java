/*
 * On the configured schedule, measures how users are given custom roles and department roles and
 * submits six counts as one embedded focus point. Each count is an AbstractAnalysisData passed to
 * the inherited append, so a lookup that throws turns only that key into -1. Five counts walk the
 * full user list from findUsers and ask customRoleNum or depRoleNum for each user; the admin count
 * comes straight from the user service. Each item loads the users again itself, so if users change
 * during a run the counts can come from slightly different lists.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.universal.authority;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.v10.user.CustomRoleService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.plugin.cloud.analytics.collect.schedule.AbstractAnalysisData;
import com.fr.plugin.cloud.analytics.collect.schedule.AnalysisDataCollector;
import com.fr.stable.query.QueryFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限分配情况收集任务：用户的角色与部门职务
 */
public class AuthorityAssignCollectTask extends AnalysisDataCollector implements AnalysisCollectTask {

    private static final long serialVersionUID = -4460931283947157215L;

    public static final String NAME = "authorityAssign";

    /**
     * The default fires at 03:30:00 on the 1st day of every month, like the user management task.
     */
    private static final String AUTHORITY_ASSIGN_CRON = "0 30 3 1 * ?";
    /**
     * The config key "market.analyze.config.authority" overrides the monthly default; it is read
     * once when the class loads.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.authority", AUTHORITY_ASSIGN_CRON);

    /**
     * Focus point id under which all six counts are sent.
     */
    private static final String ID = "FR-F2010";

    /**
     * 查询出问题时给的默认值
     */
    private static final long ERROR_NUM = -1L;

    /**
     * 分配了角色的用户数
     */
    private static final String CUSTOM_ROLE_USER_NUM = "customRoleUserNum";

    /**
     * 用户与角色的分配数
     */
    private static final String CUSTOM_ROLE_ASSIGN_NUM = "customRoleAssignNum";

    /**
     * 分配了部门职务的用户数
     */
    private static final String DEP_ROLE_USER_NUM = "depRoleUserNum";

    /**
     * 用户与部门职务的分配数
     */
    private static final String DEP_ROLE_ASSIGN_NUM = "depRoleAssignNum";

    /**
     * 既没有角色也没有部门职务的用户数
     */
    private static final String UNASSIGNED_USER_NUM = "unassignedUserNum";

    /**
     * 管理员数
     */
    private static final String ADMIN_USER_NUM = "adminUserNum";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCron() {
        return CRON;
    }

    public boolean isMultiNodeTask() {
        return false;
    }

    @Override
    public void collect() {
        // A new map each run; a count that throws is sent as -1.
        Map<String, Object> authorityAssign = new HashMap<>();
        // Users with at least one custom role, e.g. three users with 0, 2 and 1 roles give 2.
        append(authorityAssign, new AbstractAnalysisData() {
            @Override
            public String key() {
                return CUSTOM_ROLE_USER_NUM;
            }

            @Override
            public Object value() throws Exception {
                // An int counter; it is boxed into the map as an Integer, while failures go in as
                // the long -1.
                int userNum = 0;
                for (User user : findUsers()) {
                    if (customRoleNum(user) > 0) {
                        userNum++;
                    }
                }
                return userNum;
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // Sums role counts over all users, so the same 0, 2 and 1 give 3; for one unchanged user
        // list this is never below the count above.
        append(authorityAssign, new AbstractAnalysisData() {
            @Override
            public String key() {
                return CUSTOM_ROLE_ASSIGN_NUM;
            }

            @Override
            public Object value() throws Exception {
                int assignNum = 0;
                for (User user : findUsers()) {
                    assignNum += customRoleNum(user);
                }
                return assignNum;
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // Users with at least one department role, counted the same way as custom roles.
        append(authorityAssign, new AbstractAnalysisData() {
            @Override
            public String key() {
                return DEP_ROLE_USER_NUM;
            }

            @Override
            public Object value() throws Exception {
                int userNum = 0;
                for (User user : findUsers()) {
                    if (depRoleNum(user) > 0) {
                        userNum++;
                    }
                }
                return userNum;
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // Sums department role counts over all users, e.g. 1, 0 and 2 give 3.
        append(authorityAssign, new AbstractAnalysisData() {
            @Override
            public String key() {
                return DEP_ROLE_ASSIGN_NUM;
            }

            @Override
            public Object value() throws Exception {
                int assignNum = 0;
                for (User user : findUsers()) {
                    assignNum += depRoleNum(user);
                }
                return assignNum;
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // Users with neither kind of role, e.g. a user with 0 custom roles and 1 department role
        // is not counted.
        append(authorityAssign, new AbstractAnalysisData() {
            @Override
            public String key() {
                return UNASSIGNED_USER_NUM;
            }

            @Override
            public Object value() throws Exception {
                int userNum = 0;
                for (User user : findUsers()) {
                    // Both services are asked for each user, so a throw from either one makes this
                    // whole item -1.
                    if (customRoleNum(user) == 0 && depRoleNum(user) == 0) {
                        userNum++;
                    }
                }
                return userNum;
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(authorityAssign, new AbstractAnalysisData() {
            @Override
            public String key() {
                return ADMIN_USER_NUM;
            }

            @Override
            public Object value() throws Exception {
                // Reads admin ids from the user service instead of walking users, so it does not
                // depend on the role lookups.
                return UserService.getInstance().getAdminUserIdList().size();
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });
        // All six keys are present, because append stores one value per item, either real or the
        // default.
        MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, authorityAssign));
    }

    /**
     * 所有用户
     */
    private List<User> findUsers() throws Exception {
        // An unrestricted query returns every user; five items each call it again, so it runs five
        // times per collect.
        return AuthorityContext.getInstance().getUserController().find(QueryFactory.create());
    }

    /**
     * 用户的角色数
     */
    private int customRoleNum(User user) throws Exception {
        // Looks up roles by user id, one service call per user for each item that uses it.
        return CustomRoleService.getInstance().getCustomRolesByUser(user.getId()).size();
    }

    /**
     * 用户的部门职务数
     */
    private int depRoleNum(User user) throws Exception {
        // Looks up department roles by the same user id, one call per user for each item that uses
        // it.
        return AuthorityContext.getInstance().getDepartmentController().findDepRoleByUser(user.getId()).size();
    }
}
