/*
 * Eager singleton that removes the old solid directory when it exists and logs the removal through
 * MetricRegistry.
 */
package com.fr.plugin.cloud.analytics.compatible.delete;

import com.fr.intelli.record.MetricRegistry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants;

/**
 * 清理旧版本留下的solid目录
 */
public class CommonDeleteOperator {

    private static final CommonDeleteOperator INSTANCE = new CommonDeleteOperator();

    public static CommonDeleteOperator getInstance() {
        return INSTANCE;
    }

    /**
     * Only the old directory is removed; the current one under FILE_PATH is left alone.
     */
    public void execute() {
        // Once the directory is gone, later calls find nothing, so the log line is sent only by a
        // call that found it.
        if (ResourceIOUtils.exist(SolidCollectConstants.OLD_FILE_PATH)) {
            ResourceIOUtils.delete(SolidCollectConstants.OLD_FILE_PATH);
            MetricRegistry.getMetric().submit(ProcessLog.build("Delete old solid directory {}", SolidCollectConstants.OLD_FILE_PATH));
        }
    }
}
