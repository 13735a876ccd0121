/*
 * Reduces a shell command's raw output per operating system, so a command can report a derived
 * value such as a flag. DEFAULT_FILTER, an implicitly static final interface constant, is one
 * shared instance.
 */
package com.fr.plugin.cloud.analytics.collect.shell;

/**
 * 各系统下命令输出的过滤
 */
public interface ShellCommandFilter {

    /**
     * 原样返回输出
     */
    ShellCommandFilter DEFAULT_FILTER = new ShellCommandFilter() {
        @Override
        public String windowsFilter(String result) {
            return result;
        }

        @Override
        public String linuxFilter(String result) {
            return result;
        }

        @Override
        public String macOSFilter(String result) {
            return result;
        }
    };

    String windowsFilter(String result);

    String linuxFilter(String result);

    String macOSFilter(String result);
}
