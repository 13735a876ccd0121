/*
 * Reads records of one entity type from MetricRegistry's store. The type is taken from the generic
 * argument a subclass fixes, such as ExecuteMessage or FocusPoint. Each window method builds a
 * QueryCondition over a half-open time range and hands it to getDataListByCondition, the one place
 * that runs the query.
 */
package com.fr.plugin.cloud.analytics.solid.impl;

import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.jodd.datetime.JDateTime;

import java.lang.reflect.ParameterizedType;

/**
 * 从埋点库读取记录，记录类型取自子类声明的泛型参数
 */
public abstract class AbstractResultReader<T> implements ResultReader<T> {

    private static final String TIME = "time";
    private static final String NODE = "node";

    private final Class<T> entityClass;

    @SuppressWarnings("unchecked")
    public AbstractResultReader() {
        // This works only when the runtime class directly extends this one with a concrete type
        // argument, as the empty subclasses do. For a deeper subclass, getGenericSuperclass
        // returns a plain Class and the cast fails.
        this.entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public DataList<T> getDataList(JDateTime start, JDateTime end) throws Exception {
        return getDataListByCondition(window(start, end));
    }

    @Override
    public DataList<T> getLimitDataList(JDateTime start, JDateTime end, int offset, int limit) throws Exception {
        return getDataListByCondition(window(start, end).setSkip(offset).setCount(limit));
    }

    @Override
    public DataList<T> getLimitSortDataList(JDateTime start, JDateTime end, int offset, int limit, String sortField, boolean desc, String node) throws Exception {
        return getDataListByCondition(window(start, end)
                .addRestriction(RestrictionFactory.eq(NODE, node))
                .addSort(sortField, desc)
                .setSkip(offset)
                .setCount(limit));
    }

    @Override
    public DataList<T> getDataListByCondition(QueryCondition condition) throws Exception {
        return MetricRegistry.getMetric().find(entityClass, condition);
    }

    /**
     * The window is half-open in epoch milliseconds, so a record stamped exactly at end belongs to
     * the next window. Windows from SolidCollectUtils for consecutive months therefore never share
     * a record.
     */
    private QueryCondition window(JDateTime start, JDateTime end) {
        return QueryFactory.create().addRestriction(RestrictionFactory.and(
                RestrictionFactory.gte(TIME, start.getTimeInMillis()),
                RestrictionFactory.lt(TIME, end.getTimeInMillis())));
    }
}
