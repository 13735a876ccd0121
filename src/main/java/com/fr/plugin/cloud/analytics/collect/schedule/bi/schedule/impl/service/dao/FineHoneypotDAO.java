/*
 * Stores honeypot items of type T and reads them back, either all of them or only those in a time
 * range.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.service.dao;

import java.util.List;

/**
 * 埋点数据的存取
 */
public interface FineHoneypotDAO<T> {

    void recordHoneypotItem(T item);

    List<T> getHoneypotItems() throws Exception;

    /**
     * [beginTime, endTime)
     */
    List<T> getHoneypotItems(long beginTime, long endTime) throws Exception;
}
