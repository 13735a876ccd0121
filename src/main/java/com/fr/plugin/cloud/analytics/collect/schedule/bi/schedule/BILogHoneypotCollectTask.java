package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule;

import com.finebi.honeypot.api.service.FineHoneypotService;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.FineHoneypotServiceImpl;

/**
 * 用于处理FineHoneypotDataModel操作记录的exporter任务
 *
 */
public class BILogHoneypotCollectTask extends AbstractAnalysisExportTask {

    private static final long serialVersionUID = -7582942432535147333L;

    /**
     * The task name "logpoint" differs from the class name, so search for this string rather than
     * the class.
     */
    @Override
    public String getName() {
        return "logpoint";
    }

    /**
     * A new service is built on every call, and begin and end are passed through unchanged to
     * fetch operation records.
     */
    @Override
    public Object export(long begin, long end) {
        FineHoneypotService fineHoneypotService = new FineHoneypotServiceImpl();
        return fineHoneypotService.getLogHoneypotDataModel(begin, end);
    }

}
