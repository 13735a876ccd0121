/*
 * Reads and writes honeypot records stored as FocusPoint metrics in the MetricRegistry. Writes
 * convert each HoneypotItem with HoneypotItemHelper and submit it. Reads query FocusPoints, keep
 * only those from the BI source whose body is not "BI-Log_Honeypot", and convert the survivors
 * back to HoneypotItems. Both read methods return an empty list rather than null when nothing
 * matches.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.service.dao;

import com.finebi.honeypot.api.service.structure.HoneypotItem;
import com.finebi.utils.CollectionUtils;
import com.finebi.utils.CompareUtils;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.service.helper.HoneypotItemHelper;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

public class FineHoneypotIntelligentDAOImpl implements FineHoneypotDAO<HoneypotItem> {

    /**
     * Column name that both time-range restrictions compare against.
     */
    private static final String TIME = "time";

    @Override
    public void recordHoneypotItem(HoneypotItem item){
        insert(item);
    }

    @Override
    public List<HoneypotItem> getHoneypotItems() throws Exception{
        List<HoneypotItem> items = new ArrayList<HoneypotItem>();
        // No restriction is added, so this query is not limited by time. Filtering happens
        // afterwards in getHoneypotFocusPoints.
        QueryCondition queryCondition = new QueryConditionImpl();
        DataList<FocusPoint> list = MetricRegistry.getMetric().find(FocusPoint.class, queryCondition);
        if (null != list && !list.isEmpty()) {
            items.addAll(HoneypotItemHelper.convert2HoneypotItems(getHoneypotFocusPoints(list.getList())));
        }
        return items;
    }

    @Override
    public List<HoneypotItem> getHoneypotItems(long beginTime, long endTime) throws Exception{
        List<HoneypotItem> items = new ArrayList<HoneypotItem>();
        QueryCondition queryCondition = new QueryConditionImpl();
        // The range is half-open: with beginTime 1000 and endTime 2000, a point at 1000 is kept
        // and a point at 2000 is not, so back-to-back windows never count a point twice.
        Restriction restriction = RestrictionFactory.and(RestrictionFactory.gte(TIME, beginTime), RestrictionFactory.lt(TIME, endTime));
        queryCondition.addRestriction(restriction);
        DataList<FocusPoint> list = MetricRegistry.getMetric().find(FocusPoint.class, queryCondition);
        List<FocusPoint> points = list.getList();
        if (CollectionUtils.isNotEmpty(points)){
            items.addAll(HoneypotItemHelper.convert2HoneypotItems(getHoneypotFocusPoints(points)));
        }
        return items;
    }

    private List<FocusPoint> getHoneypotFocusPoints(List<FocusPoint> list){
        List<FocusPoint> result = new ArrayList<FocusPoint>();
        for(FocusPoint focusPoint: list){
            if (isHoneypotFocusPoint(focusPoint)){
                result.add(focusPoint);
            }
        }
        return result;
    }

    /**
     * Items written by insert carry Original.BI and store their describe text as the body. They
     * therefore pass this check on read unless their describe text is exactly "BI-Log_Honeypot".
     */
    private boolean isHoneypotFocusPoint(FocusPoint focusPoint){
        return focusPoint.getSource() == Original.BI.toInt()
                && !CompareUtils.isEqual(focusPoint.getBody(), "BI-Log_Honeypot");
    }

    private void insert(HoneypotItem item){
        FocusPoint point = HoneypotItemHelper.convert2FocusPoint(item);
        MetricRegistry.getMetric().submit(point);
    }
}
