/*
 * Collects template execution messages for a time window by paging through a result reader and
 * passing each page to a message handler, then returns the handler's accumulated JSON object. A
 * first query learns the total count. Windows that would need more pages than the cap are rejected
 * with a limit exception. Otherwise every page is fetched by offset. key() names the task, and
 * target() names the report section its result is written under.
 */
package com.fr.plugin.cloud.analytics.solid.collect.universal.template;

import com.fr.analysis.cloud.solid.SolidRecordTask;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.solid.core.exception.SolidCollectLimitException;
import com.fr.plugin.cloud.analytics.solid.impl.ExecuteMessageCollectDaoImpl;
import com.fr.plugin.cloud.analytics.solid.impl.ResultReader;
import com.fr.plugin.cloud.analytics.solid.impl.handler.ExecuteMessageHandler;
import com.fr.plugin.cloud.analytics.solid.impl.handler.MessageHandler;
import com.fr.stable.query.data.DataList;
import com.fr.third.jodd.datetime.JDateTime;

import static com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants.LIMIT;
import static com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants.MAX_PAGE_COUNT;

/**
 * <p>
 * 模版操作收集
 */
public class BaseTemplateRecordTask implements SolidRecordTask<JSONObject> {

    private final static long serialVersionUID = -5286891766746871467L;

    public final static String KEY = "baseTemplate";
    /**
     * 收集一些模版操作基本信息
     */
    private final static String TARGET = "template";

    @Override
    public String key() {
        return KEY;
    }

    @Override
    public JSONObject value(JDateTime startTime, JDateTime endTime) throws Exception {
        ResultReader executeMessageCollectDao = new ExecuteMessageCollectDaoImpl();

        DataList dataList = executeMessageCollectDao.getLimitDataList(startTime, endTime, 0, LIMIT);

        // A null result is returned as is, and the exporter ignores any value that is neither a
        // JSONObject nor a JSONArray.
        if (dataList == null) {
            return null;
        }

        // 总数量
        long totalCount = dataList.getTotalCount();
        MessageHandler handler = new ExecuteMessageHandler();
        // Integer division plus one, so a partial last page is covered: 25000 rows gives 2 + 1 = 3
        // pages. An exact multiple such as 20000 also gives 3, so the last request returns an
        // empty page, and a count of 0 still gives one page.
        long totalPage = totalCount / LIMIT + 1;
        // With LIMIT 10000 and MAX_PAGE_COUNT 1000, any count of 10,000,000 or more makes
        // totalPage exceed 1000.
        if(totalPage > MAX_PAGE_COUNT){
            throw new SolidCollectLimitException("startJob message list is too large");
        }
        for (int i = 0; i < totalPage; i++) {
            // The first page is fetched again here at offset 0; offsets run 0, 10000, 20000 and so
            // on, each asking for at most LIMIT rows.
            handler.handler(executeMessageCollectDao.getLimitDataList(startTime, endTime, i * LIMIT, LIMIT).getList());
        }

        return (JSONObject) handler.getHandlerResult();
    }

    @Override
    public String target() {
        return TARGET;
    }
}
