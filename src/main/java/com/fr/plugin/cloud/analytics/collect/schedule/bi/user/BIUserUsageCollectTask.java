/*
 * Scheduled analytics task that reports whether product editing is open for three BI user product
 * types: view, data analysis and data processing. The scheduler reads getName and getCron, then
 * calls collect. collect asks UserService once per product type, turns each boolean into an
 * integer and submits the three-entry map as one FocusPoint under ID FR-F2003's sibling ID
 * FR-F2007. The schedule is read from cloud configuration and falls back to a weekly cron default.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.user;

import com.finebi.utils.data.BooleanUtils;
import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.decision.webservice.impl.user.type.BIDataAnalysisProductType;
import com.fr.decision.webservice.impl.user.type.BIDataProcessProductType;
import com.fr.decision.webservice.impl.user.type.BIViewProductType;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.locale.InterProviderFactory;

import java.util.HashMap;
import java.util.Map;

public class BIUserUsageCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = 4568094179398659610L;
    public static final String NAME = "BIUserUsage";
    /**
     * Quartz-style fields (second, minute, hour, day-of-month, month, day-of-week): fires at
     * 03:30:00 on weekday 1, with no particular day of the month.
     */
    private static final String BI_SCHEDULE_TASK_CRON = "0 30 3 ? * 1";
    /**
     * Read once, when the class loads. Changing the cloud key market.analyze.config.bi.user
     * afterwards does not affect an already loaded task.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.bi.user", BI_SCHEDULE_TASK_CRON);
    private static final boolean IS_MULTI_NODE_TASK = false;
    private static final String ID = "FR-F2007";
    private static final String TEXT = InterProviderFactory.getProvider().getLocText("BI-Focus_Point_User_Management");

    private static final String BI_VIEW_USER_ENABLED = "FBIViewUser";
    private static final String BI_ANALYSIS_USER_ENABLED = "FBIAnalysisUser";
    private static final String BI_DEAL_USER_ENABLED = "FBIDealUser";


    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCron() {
        return CRON;
    }

    public boolean isMultiNodeTask() {
        return IS_MULTI_NODE_TASK;
    }

    @Override
    public void collect() {
        // The map is raw-typed, so any key or value type would compile. collect fills it with
        // exactly three Integer values.
        Map map = new HashMap<String, Object>();
        UserService service = UserService.getInstance();

        // Each flag is sent as 0 (editing closed) or 1 (editing open) rather than a boolean.
        map.put(BI_VIEW_USER_ENABLED, BooleanUtils.toInteger(service.isUserProductEditOpen(BIViewProductType.KEY.getTypeValue())));
        map.put(BI_ANALYSIS_USER_ENABLED, BooleanUtils.toInteger(service.isUserProductEditOpen(BIDataAnalysisProductType.KEY.getTypeValue())));
        map.put(BI_DEAL_USER_ENABLED, BooleanUtils.toInteger(service.isUserProductEditOpen(BIDataProcessProductType.KEY.getTypeValue())));

        // The whole snapshot goes out as one embedded FocusPoint. The test reads it back through
        // the metric's submit.
        MetricRegistry.getMetric().submit(FocusPoint.create(ID, TEXT, Original.EMBED, map));
    }
}
