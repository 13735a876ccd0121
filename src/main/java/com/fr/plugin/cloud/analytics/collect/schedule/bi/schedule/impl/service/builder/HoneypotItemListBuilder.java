/*
 * Turns honeypot records into flat lists of row values for export. asDisplayList dispatches
 * through the item's visitor: a plain HoneypotItem becomes the ten-value row built by asList, and
 * an ExecuteMessageItem becomes a fourteen-value row. Both paths pass user names through
 * getUserDisplayName, which masks them as "0" or an MD5 digest. asList also resolves a localized
 * user type. The value order in each row matches the header lists in HoneypotItemColumnNameHelper.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.service.builder;

import com.finebi.common.authority.api.FineUserUtils;
import com.finebi.foundation.api.provider.UserTypeManager;
import com.finebi.honeypot.api.service.structure.ExecuteMessageItem;
import com.finebi.honeypot.api.service.structure.HoneypotItem;
import com.finebi.honeypot.api.service.structure.HoneypotItemVisitor;
import com.finebi.utils.StringUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.locale.InterProvider;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.CodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HoneypotItemListBuilder {

    /**
     * A missing table name falls back to the target, and a missing transfer name falls back to the
     * comment; HoneypotItemHelper fills target and comment when it converts from a FocusPoint. The
     * fixed-size Arrays.asList result is copied into an ArrayList, so callers can append or remove
     * values.
     */
    public List<Object> asList(HoneypotItem item) {
        String tableName = item.getTableName();
        if (StringUtils.isEmpty(tableName)) {
            tableName = item.getTarget();
        }
        String transferName = item.getTransferName();
        if (StringUtils.isEmpty(transferName)) {
            transferName = item.getComment();
        }
        return new ArrayList<Object>(Arrays.asList(
                item.getId(),
                item.getDescribe(),
                String.valueOf(item.getTime()),
                getUserDisplayName(item.getUserName()),
                getUserTypeByUserName(item.getUserName()),
                tableName,
                transferName,
                item.getCompanyName(),
                item.getProjectName(),
                item.getVersion()));
    }

    public List<Object> asDisplayList(HoneypotItem item) {
        return item.accept(new HoneypotItemVisitor<List<Object>>() {
            @Override
            public List<Object> visit(HoneypotItem item) {
                return asList(item);
            }

            @Override
            public List<Object> visit(ExecuteMessageItem item) {
                // The anonymous visitor declares no asDisplayList, so this call resolves to the
                // outer class. Overload resolution picks the private ExecuteMessageItem version
                // because the argument's static type is more specific.
                return asDisplayList(item);
            }
        });
    }

    private List<Object> asDisplayList(ExecuteMessageItem item) {
        String username = item.getUsername();

        // An empty username is normalized to "" before it is handed to
        // WebServiceUtils.getUsernameByText. getUserDisplayName then returns "" whenever the
        // resolved name is empty.
        if (StringUtils.isEmpty(username)) {
            username = "";
        }
        return new ArrayList<Object>(Arrays.asList(
                item.getId(),
                item.getTemplate(),
                item.getDisplayName(),
                item.getTime(),
                item.getMemory(),
                item.getType(),
                getUserDisplayName(WebServiceUtils.getUsernameByText(username)),
                item.getUserrole(),
                item.getConsume(),
                item.getSqlTime(),
                item.getReportId(),
                item.getUserId(),
                item.getComplete(),
                item.getSource()
        ));
    }

    /**
     * Returns "" for an empty name, "0" for members of super-user-custom-role, and otherwise the
     * MD5 of the name. If any lookup throws, it logs and returns the MD5 too.
     */
    private String getUserDisplayName(String userName) {
        if (StringUtils.isEmpty(userName)) {
            return "";
        }
        try {
            User user = UserService.getInstance().getUserByUserName(userName);
            //如果是管理员 统计数据中用户为0 其余用户需加密处理
            if (AuthorityContext.getInstance().getUserController().isUserInCustomRole(user.getId(), "super-user-custom-role")) {
                return "0";
            }
            return encrypt(userName);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return encrypt(userName);
        }
    }

    private String getUserTypeByUserName(String userName) {
        if (StringUtils.isEmpty(userName)) {
            return "";
        }
        User user = null;
        InterProvider interProvider = InterProviderFactory.getProvider();
        try {
            user = FineUserUtils.getUserByUserName(userName);
            // The checks run in order and stop at the first match, so a user who qualifies as both
            // an analysis user and a view user is labelled as an analysis user. A user who matches
            // none of the checks gets "".
            if (UserTypeManager.INSTANCE.getProxy().isBIDataAnalysisUser(user)) {
                return interProvider.getLocText("BI-Data_Analysis_User");
            } else if (UserTypeManager.INSTANCE.getProxy().isBIDataProcessUser(user)) {
                return interProvider.getLocText("BI-Data_Deal_User");
            } else if (UserTypeManager.INSTANCE.getProxy().isBIViewUser(user)) {
                return interProvider.getLocText("BI-BI_View_User");
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("get user error by userName, userName = " + userName, e);
            return "";
        }
        return "";
    }

    /**
     * MD5 is deterministic, so every row for the same name gets the same digest, and rows can
     * still be grouped per user.
     */
    private String encrypt(String content) {
        return CodeUtils.md5Encode(content, "", "MD5");
    }

}
