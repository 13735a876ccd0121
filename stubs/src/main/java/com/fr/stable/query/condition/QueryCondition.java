// Stand-in of the host: the restrictions and sorting of a query.
package com.fr.stable.query.condition;

import com.fr.stable.query.restriction.Restriction;

import java.util.List;

public interface QueryCondition {

    /**
     * Adds a restriction; all added restrictions must hold.
     */
    QueryCondition addRestriction(Restriction restriction);

    /**
     * Sorts ascending by the property, after the sorts added before.
     */
    QueryCondition addSort(String column);

    QueryCondition addSort(String column, boolean desc);

    /**
     * Leaves out the first entities found.
     */
    QueryCondition setSkip(long skip);

    /**
     * Finds at most this many entities; negative for all.
     */
    QueryCondition setCount(long count);

    Restriction getRestriction();

    /**
     * Stand-in: the entities that meet the restrictions, sorted.
     */
    <T> List<T> select(List<T> entities);

    /**
     * Stand-in: the selected entities after skip and count.
     */
    <T> List<T> page(List<T> selected);
}
