// Stand-in of the host: a query condition evaluated in memory.
package com.fr.stable.query.condition.impl;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class QueryConditionImpl implements QueryCondition {

    private final List<Restriction> restrictions = new ArrayList<Restriction>();
    private final List<String> sorts = new ArrayList<String>();
    private final List<Boolean> descending = new ArrayList<Boolean>();
    private long skip;
    private long count = -1;

    public QueryConditionImpl() {
    }

    @Override
    public QueryCondition addRestriction(Restriction restriction) {
        restrictions.add(restriction);
        return this;
    }

    @Override
    public QueryCondition addSort(String column) {
        return addSort(column, false);
    }

    @Override
    public QueryCondition addSort(String column, boolean desc) {
        sorts.add(column);
        descending.add(desc);
        return this;
    }

    @Override
    public QueryCondition setSkip(long skip) {
        this.skip = skip;
        return this;
    }

    @Override
    public QueryCondition setCount(long count) {
        this.count = count;
        return this;
    }

    @Override
    public Restriction getRestriction() {
        return restrictions.size() == 1 ? restrictions.get(0)
                : RestrictionFactory.and(restrictions.toArray(new Restriction[0]));
    }

    @Override
    public <T> List<T> select(List<T> entities) {
        Restriction restriction = getRestriction();
        List<T> result = new ArrayList<T>();
        for (T entity : entities) {
            if (restriction.accept(entity)) {
                result.add(entity);
            }
        }
        Comparator<T> order = (a, b) -> 0;
        for (int i = 0; i < sorts.size(); i++) {
            final String column = sorts.get(i);
            final int sign = descending.get(i) ? -1 : 1;
            order = order.thenComparing((a, b) -> sign * RestrictionFactory.compare(
                    RestrictionFactory.property(a, column), RestrictionFactory.property(b, column)));
        }
        result.sort(order);
        return result;
    }

    @Override
    public <T> List<T> page(List<T> selected) {
        int from = (int) Math.min(skip, selected.size());
        int to = count < 0 ? selected.size() : (int) Math.min(from + count, selected.size());
        return new ArrayList<T>(selected.subList(from, to));
    }
}
