/*
 * Builds a usage focus point for the decision platform's DataTransferService.exportEntryData and
 * submits it to MetricRegistry. target() and methods() select that class and the overload taking
 * (request, response, String, ExportDataParameterBean). runBeforeExecute reads those arguments by
 * position. getBody turns the bean into a payload: its privilege and Excel-attachment flags plus
 * the per-type entity counts from getSummaryInfo. The point then gets a title, the client IP and,
 * when the user lookup succeeds, a username.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.transfer;

import com.fr.decision.webservice.bean.data.transfer.exportation.ExportDataParameterBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityParameter;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.CloudAnalyticsDynamicAccessor;
import com.fr.third.net.bytebuddy.matcher.ElementMatcher;
import com.fr.third.net.bytebuddy.matcher.ElementMatchers;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jetbrains.annotations.NotNull;

public class ResourceExportUsage extends CloudAnalyticsDynamicAccessor {
    private static final String ID = "FR-F8011";

    private static final String TEXT = "";

    private static final String TITLE = InterProviderFactory.getFrontProvider().getLocText("Fine-Dec_Focus_Point_Resource_Export");

    private static final Integer TYPE_CATALOG = 0;

    private static final Integer TYPE_BI_DATA_TABLE = 201;

    private static final String IS_AUTHORITY = "isAuthority";

    private static final String IS_EXCEL = "isExcel";

    private static final String CATALOG_NUM = "catalogNum";

    private static final String BI_DATA_TABLE_NUM = "biDataTableNum";

    private static final String TYPE = "type";

    @Override
    public void runBeforeExecute(Method method, Object[] arguments) {
        // The argument positions follow the takesArguments list in methods(): index 0 is the
        // request, 2 is the String used below as the user lookup key, and 3 is the export bean.
        HttpServletRequest httpServletRequest = (HttpServletRequest) arguments[0];
        ExportDataParameterBean exportDataParameterBean = (ExportDataParameterBean) arguments[3];
        FocusPoint focusPoint = FocusPoint.create(ID, TEXT, Original.EMBED, this.getBody(exportDataParameterBean));
        focusPoint.setTitle(TITLE);
        focusPoint.setIp(WebServiceUtils.getIpInfoFromRequest(httpServletRequest));
        try {
            // Any exception from the lookup or from getUsername is logged by message only, and the
            // point is still submitted, just without a username.
            focusPoint.setUsername(UserService.getInstance().getUser((String) arguments[2]).getUsername());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
        MetricRegistry.getMetric().submit(focusPoint);
    }

    @NotNull
    @Override
    public String target() {
        return "com.fr.decision.webservice.v10.data.transfer.DataTransferService";
    }

    @NotNull
    @Override
    public ElementMatcher.Junction[] methods() {
        // The name and the exact parameter types must both match, so other overloads of
        // exportEntryData are not selected by this matcher.
        return new ElementMatcher.Junction[]{
                ElementMatchers.named("exportEntryData").and(ElementMatchers.takesArguments(HttpServletRequest.class, HttpServletResponse.class, String.class, ExportDataParameterBean.class))
        };
    }

    /**
     * Example: entity types [0, 0, 201] give catalogNum 2, biDataTableNum 1 and a type array
     * holding 0 and 201 in HashMap order. With no entities of type 0, catalogNum is null rather
     * than 0.
     */
    private Object getBody(ExportDataParameterBean exportDataParameterBean) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put(IS_AUTHORITY, exportDataParameterBean.isWithPrivileges());
        body.put(IS_EXCEL, exportDataParameterBean.isWithExcelAttachment());
        Map<Integer, Integer> map = this.getSummaryInfo(exportDataParameterBean);
        body.put(CATALOG_NUM, map.get(TYPE_CATALOG));
        body.put(BI_DATA_TABLE_NUM, map.get(TYPE_BI_DATA_TABLE));
        // Each distinct entity type appears once here, whatever its count.
        body.put(TYPE, map.keySet().toArray(new Integer[0]));
        return body;
    }

    // Counts the exported entities per entity type.
    private Map<Integer, Integer> getSummaryInfo(ExportDataParameterBean exportDataParameterBean) {
        ExportEntityParameter[] exportEntityParameters = exportDataParameterBean.getExportEntityParams();
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (int i = 0; i < exportEntityParameters.length; i++) {
            Integer entityType = exportEntityParameters[i].getEntityType();
            // The first occurrence of a type starts its count at 1, and later ones read, increment
            // and store the count back. The unboxing get therefore only runs for keys already
            // present.
            if (!map.keySet().contains(entityType)) {
                map.put(entityType, 1);
            } else {
                int value = map.get(entityType);
                value++;
                map.put(entityType, value);
            }
        }
        return map;
    }
}
