/*
 * Immutable pair of an executor name and a method name; toString joins them into one label.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.fr.template;

/**
 * 需同时出现的执行器与方法，如setInterval与location.reload
 */
public class BinaryFunc {

    private final String executor;
    private final String method;

    public BinaryFunc(String executor, String method) {
        this.executor = executor;
        this.method = method;
    }

    public String getExecutor() {
        return executor;
    }

    public String getMethod() {
        return method;
    }

    /**
     * The recorded api label, e.g. "setInterval(location.reload)".
     */
    @Override
    public String toString() {
        // String concatenation prints nulls as "null", e.g. a null executor with method "reload"
        // gives "null(reload)".
        return executor + "(" + method + ")";
    }
}
