/*
 * Supplies header rows for the exported tables, one list per kind of table. Localized headers are
 * fetched from the current InterProvider on every call. The execute-message headers are raw field
 * names that mirror ExecuteMessageExport's COLUMNS. Each list is a fixed-size Arrays.asList, so
 * callers must copy it before adding or removing entries.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.service.helper;

import com.fr.locale.InterProvider;
import com.fr.locale.InterProviderFactory;

import java.util.Arrays;
import java.util.List;

public class HoneypotItemColumnNameHelper {

    /**
     * These ten headers line up by position with the ten values HoneypotItemListBuilder.asList
     * returns, so reordering either side misaligns the columns.
     */
    public static List<String> getHoneypotItemColumnName(){
        InterProvider provider = InterProviderFactory.getProvider();
        return Arrays.asList(
                //类型
                provider.getLocText("BI-Honeypot_Type"),
                //目标
                provider.getLocText("BI-Basic_Honeypot_Param"),
                //时间
                provider.getLocText("BI-Honeypot_Time"),
                //用户
                provider.getLocText("BI-Honeypot_User"),
                //用户类型
                provider.getLocText("BI-Honeypot_User_Type"),
                //表名称
                provider.getLocText("BI-Honeypot_Table_Name"),
                //文件名称
                provider.getLocText("BI-Honeypot_Transfer_Name"),
                //公司id
                provider.getLocText("BI-Basic_Honeypot_Company_ID"),
                //项目名称
                provider.getLocText("BI-Basic_Honeypot_Project_Name"),
                //版本
                provider.getLocText("BI-Basic_Honeypot_Version"));
    }

    /**
     * These names are not localized, and they match the fourteen values of
     * HoneypotItemListBuilder's ExecuteMessageItem row.
     */
    public static List<String> getExecuteMessageItemColumnName(){
        return Arrays.asList(
                //id
                "id",
                "tname",
                "displayName",
                "time",
                "memory",
                "type",
                "username",
                "userrole",
                "consume",
                "sqlTime",
                "reportId",
                "userId",
                "complete",
                "source");
    }

    /**
     * The project name and version keys are the same as in getHoneypotItemColumnName, so those
     * headers read the same in both tables.
     */
    public static List<String> getHoneypotUserInfoItemColumnName(){
        InterProvider provider = InterProviderFactory.getProvider();
        return Arrays.asList(
                //公司名称
                provider.getLocText("BI-Basic_Honeypot_Company_Name"),
                //项目名称
                provider.getLocText("BI-Basic_Honeypot_Project_Name"),
                //版本
                provider.getLocText("BI-Basic_Honeypot_Version"),
                //角色
                provider.getLocText("BI-Basic_Honeypot_Role"),
                //用户
                provider.getLocText("BI-Honeypot_User"));
    }

    /**
     * The table name key is shared with getHoneypotItemColumnName, so both tables show the same
     * localized label.
     */
    public static List<String> getAnalysisTableApplyItemColumnName(){
        InterProvider provider = InterProviderFactory.getProvider();
        return Arrays.asList(
                //表名称
                provider.getLocText("BI-Honeypot_Table_Name"),
                //应用程度
                provider.getLocText("BI-Basic_Honeypot_TABLE_USE"));
    }
}
