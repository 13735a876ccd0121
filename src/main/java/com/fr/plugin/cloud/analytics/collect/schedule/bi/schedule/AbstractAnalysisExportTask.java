/*
 * Base for BI export tasks; it caps rows at one million and gives export a null default.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.general.data.DataModel;

/**
 * BI导出任务的基类，子类只需提供名称和导出
 */
public abstract class AbstractAnalysisExportTask implements AnalysisExportTask {
    private static final long serialVersionUID = 5129867624823015396L;
    /**
     * Returned by getMaxLine to every subclass that does not override it.
     */
    private static final int MAX_LINE = 1000000;

    @Override
    public int getMaxLine() {
        return MAX_LINE;
    }

    public DataModel export() {
        return null;
    }
}
