package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule;

import com.finebi.honeypot.api.service.FineHoneypotService;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.FineHoneypotServiceImpl;

/**
 * 用于处理FineHoneypotDataModel异常记录的exporter任务
 *
 */
public class BIHoneypotCollectTask extends AbstractAnalysisExportTask {

    private static final long serialVersionUID = -5600252041380837489L;

    @Override
    public String getName() {
        return "honeypot";
    }

    /**
     * A new service is built on every call, and begin and end are passed through unchanged to
     * fetch exception records.
     */
    @Override
    public Object export(long begin, long end) {
        FineHoneypotService fineHoneypotService = new FineHoneypotServiceImpl();
        return fineHoneypotService.getHoneypotDataModel(begin, end);
    }

}
