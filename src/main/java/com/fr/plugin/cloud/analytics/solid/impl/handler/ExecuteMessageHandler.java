/*
 * Accumulates template execution records page by page. Each call to handler folds a page into
 * per-template counts and times, a set of user ids and running totals, then rebuilds the JSON
 * summary from every page seen so far. State is never reset, so one instance serves one pass over
 * one window. The no-argument constructor tags results with template type FR.
 */
package com.fr.plugin.cloud.analytics.solid.impl.handler;

import com.fr.decision.log.ExecuteMessage;
import com.fr.json.JSON;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 模板执行记录的汇总：模板数、活跃用户数、访问次数、平均耗时，以及平均耗时超过10秒的模板数(30秒以内与以上)
 */
public class ExecuteMessageHandler implements MessageHandler<ExecuteMessage, JSONObject> {

    private static final String FR = "FR";

    private final String templateType;
    private final Set<String> users = new HashSet<>();
    /**
     * Per template: number of executions and their total time.
     */
    private final Map<String, long[]> templates = new HashMap<>();
    /**
     * These are running totals across every page. Averages are derived only in getHandlerResult,
     * so integer division happens once over the full totals rather than once per page.
     */
    private long sumVisit;
    private long sumConsume;
    private long sumSqlConsume;

    public ExecuteMessageHandler() {
        this(FR);
    }

    public ExecuteMessageHandler(String templateType) {
        this.templateType = templateType;
    }

    @Override
    public JSONObject handler(List<ExecuteMessage> messages) {
        for (ExecuteMessage message : messages) {
            // A record without a user still counts, as one user.
            users.add(message.getUserId());
            long[] template = templates.get(message.getTname());
            if (template == null) {
                template = new long[2];
                templates.put(message.getTname(), template);
            }
            template[0]++;
            template[1] += message.getConsume();
            sumVisit++;
            sumConsume += message.getConsume();
            sumSqlConsume += message.getSqlTime();
        }
        return getHandlerResult();
    }

    @Override
    public JSONObject getHandlerResult() {
        long belowThirty = 0;
        long aboveThirty = 0;
        for (long[] template : templates.values()) {
            // template[0] is at least 1, because an entry is created and incremented in the same
            // pass. Integer division truncates, so 3 runs totalling 100 give 33. The first test
            // wins, so an average at or above the thirty-second limit never also counts as below
            // thirty. An average exactly equal to the ten-second limit counts in neither group.
            long avgConsume = template[1] / template[0];
            if (avgConsume >= SolidCollectConstants.CONSUME_THIRTY_SECONDS) {
                aboveThirty++;
            } else if (avgConsume > SolidCollectConstants.CONSUME_TEN_SECONDS) {
                belowThirty++;
            }
        }
        JSONObject result = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        result.put("tvNum", templates.size());
        result.put("MAU", users.size());
        result.put("sumVisit", sumVisit);
        result.put("avgConsume", sumVisit == 0 ? 0L : sumConsume / sumVisit);
        result.put("avgSqlConsume", sumVisit == 0 ? 0L : sumSqlConsume / sumVisit);
        result.put("templateType", templateType);
        result.put("tNumBelowThirty", belowThirty);
        result.put("tNumAboveThirty", aboveThirty);
        return result;
    }
}
