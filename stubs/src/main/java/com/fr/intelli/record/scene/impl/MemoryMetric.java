// Stand-in of the host: the record store, kept in memory per record class.
package com.fr.intelli.record.scene.impl;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemoryMetric extends BaseMetric {

    private final Map<Class, List<Object>> records = new ConcurrentHashMap<Class, List<Object>>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> DataList<T> find(Class<T> type, QueryCondition condition) {
        List<T> selected = condition.select(new ArrayList<T>((List<T>) of(type)));
        DataList<T> result = new DataList<T>();
        result.setList(condition.page(selected));
        result.setTotalCount(selected.size());
        return result;
    }

    @Override
    public void pretreatment(List<Class> types) {
        for (Class type : types) {
            of(type);
        }
    }

    @Override
    public void submit(Object record) {
        of(record.getClass()).add(record);
    }

    @Override
    public void submit(List<Object> list) {
        for (Object record : list) {
            submit(record);
        }
    }

    /**
     * Removes the records that meet the condition, in each class whose records have the
     * condition's properties.
     */
    @Override
    public void clean(QueryCondition condition) {
        for (List<Object> list : records.values()) {
            try {
                list.removeAll(condition.select(new ArrayList<Object>(list)));
            } catch (IllegalArgumentException ignore) {
            }
        }
    }

    private List<Object> of(Class type) {
        return records.computeIfAbsent(type, k -> new CopyOnWriteArrayList<Object>());
    }
}
