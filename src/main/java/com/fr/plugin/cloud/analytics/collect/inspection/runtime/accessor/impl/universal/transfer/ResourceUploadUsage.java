/*
 * Builds a usage focus point for TransferDataResource.getImportDataInformation, the overload
 * taking (request, response, String, String), and submits it to MetricRegistry. It carries no
 * payload, only title, client IP and, when resolvable, the username of the request's user. It
 * targets the same class as the import accessor but a different method.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.transfer;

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

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jetbrains.annotations.NotNull;

public class ResourceUploadUsage extends CloudAnalyticsDynamicAccessor {
    private static final String ID = "FR-F8012";

    private static final String TEXT = "";

    private static final String TITLE = InterProviderFactory.getFrontProvider().getLocText("Fine-Dec_Focus_Point_Resource_Upload");

    @Override
    public void runBeforeExecute(Method method, Object[] arguments) {
        HttpServletRequest httpServletRequest = (HttpServletRequest) arguments[0];
        // This create overload takes no body, so the point records only that the call happened.
        FocusPoint focusPoint = FocusPoint.create(ID, TEXT, Original.EMBED);
        focusPoint.setTitle(TITLE);
        focusPoint.setIp(WebServiceUtils.getIpInfoFromRequest(httpServletRequest));
        try {
            // Only arguments[0] is read. An exception while resolving the user is logged, and the
            // point is submitted without a username.
            focusPoint.setUsername(UserService.getInstance().getUserByRequest(httpServletRequest).getUserName());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
        MetricRegistry.getMetric().submit(focusPoint);
    }

    @NotNull
    @Override
    public String target() {
        return "com.fr.web.controller.decision.api.data.transfer.TransferDataResource";
    }

    @NotNull
    @Override
    public ElementMatcher.Junction[] methods() {
        // Both String parameters are part of the match, though neither is read by
        // runBeforeExecute.
        return new ElementMatcher.Junction[]{
                ElementMatchers.named("getImportDataInformation").and(ElementMatchers.takesArguments(HttpServletRequest.class, HttpServletResponse.class, String.class, String.class))
        };
    }
}
