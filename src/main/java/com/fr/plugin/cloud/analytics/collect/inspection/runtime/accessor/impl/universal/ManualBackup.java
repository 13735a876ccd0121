/*
 * Records a manual backup request made to the decision platform's backup resource. Before the
 * matched manualBackup overload runs, it builds a focus point from the HTTP request's user and IP,
 * a localized title and the fourth argument as text, and submits it to the metric registry.
 * Because the hook runs before the target, the point is sent whether or not the backup then
 * succeeds.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.CloudAnalyticsDynamicAccessor;
import com.fr.third.net.bytebuddy.matcher.ElementMatcher;
import com.fr.third.net.bytebuddy.matcher.ElementMatchers;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jetbrains.annotations.NotNull;

/**
 * 手工备份的埋点
 */
public class ManualBackup extends CloudAnalyticsDynamicAccessor {
    private final static String MANUAL_BACKUP_ID = "FR-F8009";
    /**
     * Resolved once at class initialization, so every point from this class carries the same title
     * text.
     */
    private final static String MANUAL_BACKUP = InterProviderFactory.getProvider().getLocText("Fine-Dec_Focus_Point_Manual_Backup");

    @Override
    public void runBeforeExecute(Method method, Object[] parameters) {
        // The cast relies on the matcher below, which only selects an overload whose first
        // parameter is HttpServletRequest.
        HttpServletRequest request = (HttpServletRequest) parameters[0];
        MetricRegistry.getMetric().submit(FocusPoint.newBuilder()
                .id(MANUAL_BACKUP_ID)
                .source(Original.EMBED)
                .username(LoginService.getInstance().getUserNameFromRequest(request))
                .ip(WebServiceUtils.getIpInfoFromRequest(request))
                .title(MANUAL_BACKUP)
                .text(((String) parameters[3]))
                .build());
    }

    @NotNull
    @Override
    public String target() {
        return "com.fr.web.controller.decision.api.backup.BackupResource";
    }

    @NotNull
    @Override
    public ElementMatcher.Junction[] methods() {
        // Matches only manualBackup with request, response, two Strings and a BackupNodeBean, in
        // that order.
        return new ElementMatcher.Junction[]{
                ElementMatchers.named("manualBackup").and(ElementMatchers.takesArguments(HttpServletRequest.class, HttpServletResponse.class, String.class, String.class, BackupNodeBean.class))
        };
    }
}
