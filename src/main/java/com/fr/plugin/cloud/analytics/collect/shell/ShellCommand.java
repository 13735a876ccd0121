/*
 * Gives one command's text per operating system and how its output is collected.
 */
package com.fr.plugin.cloud.analytics.collect.shell;

/**
 * 各系统下的命令文本，某系统没有该命令时为null
 */
public interface ShellCommand {

    String windows();

    String linux();

    String macOS();

    /**
     * 是否把输出重定向到结果文件再读取
     */
    boolean readFromFile();
}
