/*
 * Records a backup restore request made to the decision platform's backup resource. Before the
 * matched rollback overload runs, it builds a focus point from the HTTP request's user and IP, a
 * localized title and the fourth argument as text, and submits it to the metric registry. The
 * point is sent before the target runs, so a restore that later fails is still counted.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal;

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
 * 备份还原的埋点
 */
public class ManualRollback extends CloudAnalyticsDynamicAccessor {
    private final static String BACKUP_RESTORE_ID = "FR-F8010";
    /**
     * Looked up once at class initialization and reused as the title of every restore point.
     */
    private final static String BACKUP_RESTORE = InterProviderFactory.getProvider().getLocText("Fine-Dec_Focus_Point_Backup_Restore");

    @Override
    public void runBeforeExecute(Method method, Object[] parameters) {
        // Safe to cast only because the matcher below requires HttpServletRequest as the first
        // parameter.
        HttpServletRequest request = (HttpServletRequest) parameters[0];
        MetricRegistry.getMetric().submit(FocusPoint.newBuilder()
                .id(BACKUP_RESTORE_ID)
                .source(Original.EMBED)
                .username(LoginService.getInstance().getUserNameFromRequest(request))
                .ip(WebServiceUtils.getIpInfoFromRequest(request))
                .title(BACKUP_RESTORE)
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
        // Matches only rollback with request, response and three Strings, which fixes the
        // positions read above.
        return new ElementMatcher.Junction[]{
                ElementMatchers.named("rollback").and(ElementMatchers.takesArguments(HttpServletRequest.class, HttpServletResponse.class, String.class, String.class, String.class))
        };
    }
}
