/*
 * For every DynamicAccessor the plugin's register returns, checks that each method named in its
 * matchers is declared on the accessor's target class, printing target#method for each one that is
 * not. Failures on a single matcher or accessor are logged and the loop continues. The test never
 * fails; its result is the printed list.
 */
package com.fr.plugin.cloud.analytics.core.register;

import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.PluginDynamicAccessorRegister;
import com.fr.stable.fun.DynamicAccessor;
import com.fr.third.net.bytebuddy.matcher.ElementMatcher;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PluginDynamicAccessorRegisterTest {

    /**
     * Captures the word inside name(equals(...)). For a matcher printing as name(equals(doQuery)),
     * group 1 is doQuery.
     */
    private static final Pattern pattern = Pattern.compile("name\\(equals\\((\\w+)\\)\\)");

    @Test
    public void testRegister() {
        PluginDynamicAccessorRegister register = new PluginDynamicAccessorRegister();
        StringBuilder stringBuilder = new StringBuilder();
        for (DynamicAccessor dynamicAccessor : register.register()) {
            try {
                for (ElementMatcher.Junction junction : dynamicAccessor.methods()) {
                    try {
                        Matcher matcher = pattern.matcher(junction.toString());
                        // find takes only the first match. Matchers whose string lacks this form
                        // are skipped without a report.
                        if (matcher.find()) {
                            boolean methodExist = false;
                            String target = dynamicAccessor.target();
                            String method = matcher.group(1);
                            try {
                                // getDeclaredMethods covers only methods declared on the class
                                // itself, so an inherited method is reported as missing. A class
                                // that cannot be loaded leaves methodExist false and is reported
                                // too.
                                Method[] methods = Class.forName(target).getDeclaredMethods();
                                for (Method value : methods) {
                                    if (value.getName().equals(method)) {
                                        methodExist = true;
                                        break;
                                    }
                                }
                            } catch (ClassNotFoundException e) {
                            }
                            if (!methodExist) {
                                stringBuilder.append(target).append("#").append(method).append("\n");
                            }
                        }
                    } catch (Throwable th) {
                        FineLoggerFactory.getLogger().error(th.getMessage(), th);
                    }
                }
            } catch (Throwable th) {
                FineLoggerFactory.getLogger().error(th.getMessage(), th);
            }
        }
        System.out.println(stringBuilder.toString());
    }

}
