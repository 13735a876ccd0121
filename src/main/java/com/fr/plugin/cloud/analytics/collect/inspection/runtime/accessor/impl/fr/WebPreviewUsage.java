/*
 * Reports a template preview in the designer. After the matched browseUrl overload of the targeted
 * utility class returns, it builds a focus point from the previewed file's path and submits it
 * through an RPC collector taken from the current work context. Failures of that remote call are
 * logged as warnings.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.fr;

import com.fr.design.mainframe.JTemplate;
import com.fr.file.FILE;
import com.fr.intelli.record.Original;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.CloudAnalyticsDynamicAccessor;
import com.fr.plugin.cloud.analytics.collect.rpc.FocusPointWrapper;
import com.fr.plugin.cloud.analytics.collect.rpc.RPCDataCollector;
import com.fr.rpc.ExceptionHandler;
import com.fr.rpc.RPCInvokerExceptionInfo;
import com.fr.third.net.bytebuddy.matcher.ElementMatcher;
import com.fr.third.net.bytebuddy.matcher.ElementMatchers;
import com.fr.workspace.WorkContext;

import java.lang.reflect.Method;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 设计器中预览模板的埋点
 */
public class WebPreviewUsage extends CloudAnalyticsDynamicAccessor {
    /**
     * Fixed point ID sent with every preview point from this class.
     */
    private static final String ID = "function_template_debug";

    @Override
    public void runAfterExecute(Method method, Object[] parameters, Object result) {
        // parameters[0] is the FILE argument of browseUrl, and its path becomes the point's text.
        FocusPointWrapper wrapper = new FocusPointWrapper().setId(ID).setText(((FILE) parameters[0]).getPath()).setSource(Original.EMBED);
        // The collector is looked up per call with a handler, so an RPC invocation failure is
        // logged rather than raised into the preview flow.
        WorkContext.getCurrent().get(RPCDataCollector.class, new ExceptionHandler<Void>() {
            @Override
            public Void callHandler(RPCInvokerExceptionInfo t) {
                FineLoggerFactory.getLogger().warn(t.getException().getMessage(), t.getException());
                // Void result; nothing else is done with the failure after logging.
                return null;
            }
        }).submit(wrapper);
    }

    @NotNull
    @Override
    public String target() {
        return "com.fr.design.actions.file.WebPreviewUtils";
    }

    @NotNull
    @Override
    public ElementMatcher.Junction[] methods() {
        // Only the five-argument overload (FILE, String, Map, String, JTemplate) is matched, which
        // is what makes the cast of parameters[0] to FILE hold.
        return new ElementMatcher.Junction[]{
                ElementMatchers.named("browseUrl").and(ElementMatchers.takesArguments(FILE.class, String.class, Map.class, String.class, JTemplate.class))
        };
    }
}
