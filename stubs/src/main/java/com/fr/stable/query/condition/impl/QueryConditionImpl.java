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

    public QueryConditionImpl() {
    }

    @Override
    public QueryCondition addRestriction(Restriction restriction) {
        restrictions.add(restriction);
        return this;
    }

    @Override
    public QueryCondition addSort(String column) {
        sorts.add(column);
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
        for (final String column : sorts) {
            order = order.thenComparing((a, b) -> RestrictionFactory.compare(
                    RestrictionFactory.property(a, column), RestrictionFactory.property(b, column)));
        }
        result.sort(order);
        return result;
    }
}
