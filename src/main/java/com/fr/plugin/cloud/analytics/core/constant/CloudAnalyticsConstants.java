package com.fr.plugin.cloud.analytics.core.constant;

import com.fr.stable.StableUtils;

public class CloudAnalyticsConstants {

    /**
     * Also used as a regex by TreasureManager, where "." matches any character.
     */
    public static final String ZIP_SUFFIX = ".zip";

    /**
     * 云端运维数据目录，solid目录的上级
     */
    public static final String CLOUDS_PATH = StableUtils.pathJoin("assets", "clouds");

    /**
     * 更新插件前的插件列表，下次启动时与当前列表比对
     */
    public static final String UPDATE_PLUGINS_FILE = StableUtils.pathJoin(CLOUDS_PATH, "update", "plugins.json");

    public static final String PLUGIN_ID = "com.fr.plugin.cloud.analytics.v10";

    public static final String SHELL_DIR = StableUtils.pathJoin(CLOUDS_PATH, "shell");

    /**
     * Output of a shell command that reads its result from a file.
     */
    public static final String SHELL_RESULT_FILE = StableUtils.pathJoin(SHELL_DIR, "result.txt");
}
