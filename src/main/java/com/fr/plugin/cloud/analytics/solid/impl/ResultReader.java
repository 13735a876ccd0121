/*
 * Contract for reading one record type over a time window, whole, paged, or filtered to one node
 * and sorted.
 */
package com.fr.plugin.cloud.analytics.solid.impl;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.third.jodd.datetime.JDateTime;

/**
 * 读取[start, end)内的记录；分页时DataList的总数为全部条数
 */
public interface ResultReader<T> {

    DataList<T> getDataList(JDateTime start, JDateTime end) throws Exception;

    DataList<T> getLimitDataList(JDateTime start, JDateTime end, int offset, int limit) throws Exception;

    /**
     * 按sortField排序(desc为倒序)，只取node节点的记录
     */
    DataList<T> getLimitSortDataList(JDateTime start, JDateTime end, int offset, int limit, String sortField, boolean desc, String node) throws Exception;

    /**
     * Takes conditions that the window methods cannot express; the abstract implementation routes
     * the other three methods through here.
     */
    DataList<T> getDataListByCondition(QueryCondition condition) throws Exception;
}
