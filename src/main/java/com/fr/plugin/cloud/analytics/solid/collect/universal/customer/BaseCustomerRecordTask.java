/*
 * Counts users for the customer section: all users, enabled users, and users who logged in during
 * the window. The first two counts ignore the window. The third builds a subquery of login user
 * ids in [start, end) and counts the users whose id appears in it. All three counts go through the
 * user controller of the authority context.
 */
package com.fr.plugin.cloud.analytics.solid.collect.universal.customer;

import com.fr.analysis.cloud.solid.SolidRecordTask;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.system.entity.LoginDetailInfoEntity;
import com.fr.json.JSON;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.jodd.datetime.JDateTime;

/**
 * 用户及其在时间段内的活跃情况
 */
public class BaseCustomerRecordTask implements SolidRecordTask<JSONObject> {

    private static final long serialVersionUID = -1528930746612058374L;

    public static final String KEY = "baseCustomer";
    private static final String TARGET = "customer";

    /**
     * 用户数
     */
    private static final String ATTR_USER_NUM = "userNum";
    /**
     * 启用的用户数
     */
    private static final String ATTR_ENABLE_USER_NUM = "enableUserNum";
    /**
     * 时间段内登录过的用户数
     */
    private static final String ATTR_ACTIVE_USER_NUM = "activeUserNum";

    @Override
    public String key() {
        return KEY;
    }

    /**
     * User counts are taken at export time; only the active count is limited to [start, end).
     */
    @Override
    public JSONObject value(JDateTime startTime, JDateTime endTime) throws Exception {
        // 时间段内的登录子查询
        SubQuery subQuery = new SubQuery();
        // Selects the userId column from the login detail records, so the subquery yields one id
        // per login and the same id can repeat.
        subQuery.setEntityClass(LoginDetailInfoEntity.class);
        subQuery.setColumn(new DataColumn("userId"));
        // Uses the same half-open window as the other record tasks, with start included and end
        // excluded.
        subQuery.setRestriction(RestrictionFactory.and(
                RestrictionFactory.gte("time", startTime.getTimeInMillis()),
                RestrictionFactory.lt("time", endTime.getTimeInMillis())
        ));

        JSONObject customer = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        // An empty query condition puts no restriction on the count, so it covers every user.
        customer.put(ATTR_USER_NUM, AuthorityContext.getInstance().getUserController().getUserCount(QueryFactory.create()));
        // Counts only users whose enable flag is true.
        customer.put(ATTR_ENABLE_USER_NUM, AuthorityContext.getInstance().getUserController().getUserCount(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("enable", true))));
        // A user with several logins in the window counts once.
        customer.put(ATTR_ACTIVE_USER_NUM, AuthorityContext.getInstance().getUserController().getUserCount(
                QueryFactory.create().addRestriction(RestrictionFactory.inQuery("id", subQuery))));
        // For example, with 10 users, 8 of them enabled, and 3 users who logged in 5 times in
        // total during the window, the result is userNum 10, enableUserNum 8 and activeUserNum 3.
        return customer;
    }

    @Override
    public String target() {
        return TARGET;
    }
}
