package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule;

import com.finebi.honeypot.api.service.FineHoneypotService;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.FineHoneypotServiceImpl;

/**
 * 用于处理FineHoneypotDataModel的执行记录的exporter任务
 *
 */

public class BIExecuteCollectTask extends AbstractAnalysisExportTask {

    private static final long serialVersionUID = -6753683208743268582L;

    @Override
    public String getName() {
        return "BIExecute";
    }

    /**
     * A new service is built on every call, and begin and end are passed through unchanged to
     * fetch execute records.
     */
    @Override
    public Object export(long begin, long end) {
        FineHoneypotService fineHoneypotService = new FineHoneypotServiceImpl();
        return fineHoneypotService.getExecuteMessageDataModel(begin, end);
    }

}
