/*
 * Counts focus points per id across pages, keeping only ids that start with the
 * SolidCollectConstants.FUNCTION_ID prefix and skipping null ids.
 */
package com.fr.plugin.cloud.analytics.solid.impl.handler;

import com.fr.intelli.record.FocusPoint;
import com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按id统计功能埋点(id以function_开头)的使用次数
 */
public class FocusPointMessageHandler implements MessageHandler<FocusPoint, Map<String, Long>> {

    private final Map<String, Long> counts = new HashMap<>();

    @Override
    public Map<String, Long> handler(List<FocusPoint> messages) {
        for (FocusPoint point : messages) {
            String id = point.getId();
            if (id != null && id.startsWith(SolidCollectConstants.FUNCTION_ID)) {
                Long count = counts.get(id);
                counts.put(id, count == null ? 1L : count + 1);
            }
        }
        return getHandlerResult();
    }

    @Override
    public Map<String, Long> getHandlerResult() {
        // Returns a copy, so a caller can change the map without touching the counts that later
        // pages add to.
        return new HashMap<>(counts);
    }
}
