/*
 * Counts how often each function was used in a window, for the function section. It reads focus
 * points page by page through FocusPointCollectDaoImpl and lets FocusPointMessageHandler tally
 * them by id. The counts come out as an array of {funcID, info} objects sorted by id. A window
 * that would need more pages than the cap is rejected with SolidCollectLimitException.
 */
package com.fr.plugin.cloud.analytics.solid.collect.universal.function;

import com.fr.analysis.cloud.solid.SolidRecordTask;
import com.fr.intelli.record.FocusPoint;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.solid.core.exception.SolidCollectLimitException;
import com.fr.plugin.cloud.analytics.solid.impl.FocusPointCollectDaoImpl;
import com.fr.plugin.cloud.analytics.solid.impl.ResultReader;
import com.fr.plugin.cloud.analytics.solid.impl.handler.FocusPointMessageHandler;
import com.fr.stable.query.data.DataList;
import com.fr.third.jodd.datetime.JDateTime;

import java.util.Map;
import java.util.TreeMap;

import static com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants.LIMIT;
import static com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants.MAX_PAGE_COUNT;

/**
 * 功能使用次数：时间段内function_开头的埋点按id计数
 */
public class BaseFunctionRecordTask implements SolidRecordTask<JSONArray> {

    private static final long serialVersionUID = 3904516287730941528L;

    public static final String KEY = "baseFunction";
    private static final String TARGET = "function";

    private static final String ATTR_FUNC_ID = "funcID";
    /**
     * 使用次数
     */
    private static final String ATTR_INFO = "info";

    @Override
    public String key() {
        return KEY;
    }

    /**
     * Reads the window's focus points page by page into one handler, which keeps only the function
     * ids; returns null when the reader gives no list.
     */
    @Override
    public JSONArray value(JDateTime startTime, JDateTime endTime) throws Exception {
        ResultReader<FocusPoint> focusPointCollectDao = new FocusPointCollectDaoImpl();

        // The first read, at offset 0, is used only for its total count, and the loop reads offset
        // 0 again.
        DataList<FocusPoint> dataList = focusPointCollectDao.getLimitDataList(startTime, endTime, 0, LIMIT);

        if (dataList == null) {
            // A null list from the reader gives a null result instead of an empty array.
            return null;
        }

        // Same paging as BaseTemplateRecordTask: totalCount / LIMIT + 1 pages.
        long totalPage = dataList.getTotalCount() / LIMIT + 1;
        if (totalPage > MAX_PAGE_COUNT) {
            // Past the cap, the task throws instead of reporting partial counts.
            throw new SolidCollectLimitException("focus point message list is too large");
        }
        FocusPointMessageHandler handler = new FocusPointMessageHandler();
        for (int i = 0; i < totalPage; i++) {
            // This reader takes a record offset rather than a page number, so the page number is
            // multiplied by LIMIT here. For example, page 3 starts at 3 * LIMIT.
            handler.handler(focusPointCollectDao.getLimitDataList(startTime, endTime, i * LIMIT, LIMIT).getList());
        }

        // JSONArray{JSONObject{funcID, info}, ...}, ordered by id
        JSONArray functions = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        // Copying into a TreeMap sorts the entries by id in string order, so "f10" comes before
        // "f9". This gives a fixed order whatever map the handler returns.
        for (Map.Entry<String, Long> entry : new TreeMap<>(handler.getHandlerResult()).entrySet()) {
            JSONObject function = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
            function.put(ATTR_FUNC_ID, entry.getKey());
            // The count is stored under "info" as a long.
            function.put(ATTR_INFO, entry.getValue());
            functions.put(function);
        }
        return functions;
    }

    @Override
    public String target() {
        return TARGET;
    }
}
