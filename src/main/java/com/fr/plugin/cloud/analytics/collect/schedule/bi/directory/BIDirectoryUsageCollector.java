/*
 * Counts BI dashboard directory entries in the authority store, overall and per terminal type (PC,
 * tablet, phone), and returns them as a read-only map. Each count is registered as an
 * AbstractAnalysisData whose key, value and default are handed to the inherited append together
 * with the shared map, and each entry declares -1 as its default value.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.directory;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.device.DeviceUtils;
import com.fr.plugin.cloud.analytics.collect.schedule.AbstractAnalysisData;
import com.fr.plugin.cloud.analytics.collect.schedule.AnalysisDataCollector;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BIDirectoryUsageCollector extends AnalysisDataCollector{

    /**
     * Filled lazily on the first getDirectoryUsage call and reused afterwards, so counts are fixed
     * for the life of the instance.
     */
    private Map<String, Object> biDirectoryUsage = new HashMap<String, Object>();

    /**
     * Declared as the default for every entry so a failed count can be told apart from a real
     * zero.
     */
    private static final long ERROR_NUM = -1;

    private static final String PAD_BI_TEMPLATE_NUM = "padBITemplateNum";
    private static final String PC_BI_TEMPLATE_NUM = "pcBITemplateNum";
    private static final String PHONE_BI_TEMPLATE_NUM = "phoneBITemplateNum";

    private static final String BI_TEMPLATE_NUM = "BITemplateNum";

    public Map<String, Object> getDirectoryUsage() {
        // If the map is still empty after a fill, for instance when append added nothing, the next
        // call tries again.
        if (biDirectoryUsage.isEmpty()) {
            initData();
        }

        // Callers get a read-only view; the underlying map remains the instance's field.
        return Collections.unmodifiableMap(biDirectoryUsage);
    }

    private void initData() {
        append(biDirectoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PAD_BI_TEMPLATE_NUM;
            }

            @Override
            public Object value() throws Exception {
                // 终端编码：2 为平板
                return getTerminalNums(2);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(biDirectoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PC_BI_TEMPLATE_NUM;
            }

            @Override
            public Object value() throws Exception {
                // 终端编码：1 为PC
                return getTerminalNums(1);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(biDirectoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PHONE_BI_TEMPLATE_NUM;
            }

            @Override
            public Object value() throws Exception {
                // 终端编码：4 为手机
                return getTerminalNums(4);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(biDirectoryUsage, new AbstractAnalysisData() {

            @Override
            public String key() {
                return BI_TEMPLATE_NUM;
            }

            @Override
            public Object value() throws Exception {
                return getBITemplateNums();
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });
    }

    /**
     * Counts entries matching both restrictions, so a dashboard is counted for a terminal only
     * when its deviceType falls in the set returned for that terminal code.
     */
    private long getTerminalNums(int terminal) throws Exception {
        Set terminalSet = DeviceUtils.getSupportedDeviceType(terminal);
        // expandType 201 为BI仪表板目录
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.in("deviceType", terminalSet))
                .addRestriction(RestrictionFactory.eq("expandType", 201));
        return AuthorityContext.getInstance().getAuthorityController().getEntryCount(condition);
    }

    /**
     * Same expandType restriction without the device filter, giving the total across all
     * terminals.
     */
    private long getBITemplateNums() throws Exception {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("expandType", 201));
        return AuthorityContext.getInstance().getAuthorityController().getEntryCount(condition);
    }
}
