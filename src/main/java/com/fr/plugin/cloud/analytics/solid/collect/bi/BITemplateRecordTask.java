/*
 * Produces the BI part of the template section for a solid export. It counts the BI-sourced
 * execution records in the time window and rejects windows that need more than the page cap. It
 * then feeds each page to an ExecuteMessageHandler tagged "BI" and wraps the handler's result
 * under that same key. The condition method builds the query that every page read uses.
 */
package com.fr.plugin.cloud.analytics.solid.collect.bi;

import com.fr.analysis.cloud.solid.SolidRecordTask;
import com.fr.decision.log.ExecuteMessage;
import com.fr.intelli.record.Original;
import com.fr.json.JSON;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.solid.core.exception.SolidCollectLimitException;
import com.fr.plugin.cloud.analytics.solid.impl.ExecuteMessageCollectDaoImpl;
import com.fr.plugin.cloud.analytics.solid.impl.ResultReader;
import com.fr.plugin.cloud.analytics.solid.impl.handler.ExecuteMessageHandler;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.jodd.datetime.JDateTime;

import static com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants.LIMIT;
import static com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants.MAX_PAGE_COUNT;

/**
 * BI模板操作收集
 */
public class BITemplateRecordTask implements SolidRecordTask<JSONObject> {

    private static final long serialVersionUID = 1467309852214096623L;

    public static final String KEY = "BITemplate";
    /**
     * 与报表模板信息同在template下
     */
    private static final String TARGET = "template";

    private static final String BI = "BI";

    private static final String QUERY_TIME = "time";
    private static final String QUERY_SOURCE = "source";

    @Override
    public String key() {
        return KEY;
    }

    /**
     * Sums the window's BI execution records page by page like BaseTemplateRecordTask, and puts
     * the sums under "BI", so merging into the template section leaves the FR keys as they are.
     */
    @Override
    public JSONObject value(JDateTime startTime, JDateTime endTime) throws Exception {
        ResultReader<ExecuteMessage> executeMessageCollectDao = new ExecuteMessageCollectDaoImpl();

        // The first page serves as a count query: its total count decides how many pages are read.
        // Page 0 is then read again inside the loop.
        DataList<ExecuteMessage> dataList = executeMessageCollectDao.getDataListByCondition(condition(startTime, endTime, 0));

        if (dataList == null) {
            // A null list from the reader gives a null result instead of an empty object.
            return null;
        }

        // For example, if LIMIT were 1000, then 2500 records would give 3 pages. Exactly 2000
        // records would also give 3 pages, with the last one empty.
        long totalPage = dataList.getTotalCount() / LIMIT + 1;
        if (totalPage > MAX_PAGE_COUNT) {
            // Throwing stops this task instead of exporting a sum that covers only part of the
            // window.
            throw new SolidCollectLimitException("BI execute message list is too large");
        }
        ExecuteMessageHandler handler = new ExecuteMessageHandler(BI);
        for (int i = 0; i < totalPage; i++) {
            // Every page goes to the same handler, and its result is read only after the last
            // page.
            handler.handler(executeMessageCollectDao.getDataListByCondition(condition(startTime, endTime, i)).getList());
        }

        JSONObject template = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        template.put(BI, handler.getHandlerResult());
        return template;
    }

    @Override
    public String target() {
        return TARGET;
    }

    /**
     * The page's BI executions in [start, end).
     */
    private QueryCondition condition(JDateTime startTime, JDateTime endTime, int page) {
        // The window is half-open, with start included and end excluded, so two adjacent windows
        // never count the same record twice. The skip is the page number times LIMIT, so page 2
        // skips 2 * LIMIT records.
        return QueryFactory.create().addRestriction(RestrictionFactory.and(
                RestrictionFactory.gte(QUERY_TIME, startTime.getTimeInMillis()),
                RestrictionFactory.lt(QUERY_TIME, endTime.getTimeInMillis()),
                RestrictionFactory.eq(QUERY_SOURCE, Original.BI.toInt())
        )).setSkip(page * LIMIT).setCount(LIMIT);
    }
}
