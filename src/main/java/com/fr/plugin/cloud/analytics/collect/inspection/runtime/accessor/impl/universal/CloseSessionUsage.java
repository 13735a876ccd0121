/*
 * Records a consume point when a web session is closed. Before the matched closeSession(String)
 * runs, it looks the session up by that ID and submits its start time, the current time as finish,
 * the user, address and normalized relative path to the metric registry. Since the hook runs
 * before the target, the lookup happens before closeSession has done its work.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal;

import com.fr.intelli.record.ConsumePoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.CloudAnalyticsDynamicAccessor;
import com.fr.plugin.cloud.analytics.core.utils.StringHelper;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.WebContextProvider;
import com.fr.third.net.bytebuddy.matcher.ElementMatcher;
import com.fr.third.net.bytebuddy.matcher.ElementMatchers;
import com.fr.web.core.SessionPoolManager;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

/**
 * FR版本共用：关闭会话埋点
 */
public class CloseSessionUsage extends CloudAnalyticsDynamicAccessor {
    private final static String ID = "FR-P2004";
    @Override
    public void runBeforeExecute(Method method, Object[] parameters) {
        // parameters[0] is the session ID string from the matched signature, turned into a key
        // with toString.
        SessionProvider session = SessionPoolManager.getSessionIDInfor(parameters[0].toString(), SessionProvider.class);
        // When the lookup returns null, no point is submitted and the close goes on as usual.
        if (session != null) {
            // A session without a web context still yields a point, with empty username and ip.
            WebContextProvider webContext = session.getWebContext();
            MetricRegistry.getMetric().submit(new ConsumePoint.Builder()
                    .id(ID)
                    .source(Original.EMBED)
                    .time(session.getStartTime())
                    .username(webContext == null ? "" : webContext.getUserName())
                    .ip(webContext == null ? "" : webContext.getAddress())
                    .finish(System.currentTimeMillis())
                    .text(StringHelper.convertToStandardName(session.getRelativePath()))
                    .build()
            );
        }
    }

    @NotNull
    @Override
    public String target() {
        return "com.fr.web.core.SessionPoolManager";
    }

    @NotNull
    @Override
    public ElementMatcher.Junction[] methods() {
        // Only the one-argument String overload is hooked, matching the use of parameters[0]
        // above.
        return new ElementMatcher.Junction[]{
                ElementMatchers.named("closeSession")
                        .and(
                                ElementMatchers.takesArguments(String.class)
                        ),
        };
    }
}
