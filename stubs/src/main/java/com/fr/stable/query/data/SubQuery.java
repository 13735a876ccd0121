// Stand-in of the host: one column of the entities of a class that meet a restriction.
package com.fr.stable.query.data;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class SubQuery {

    // stand-in state: where the entities of each class come from
    private static final Map<Class, Supplier<List<?>>> SOURCES = new ConcurrentHashMap<Class, Supplier<List<?>>>();

    private Class entityClass;
    private DataColumn column;
    private Restriction restriction;

    public SubQuery() {
    }

    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
    }

    public void setColumn(DataColumn column) {
        this.column = column;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    /**
     * Stand-in: names the supplier of an entity class's entities.
     */
    public static void registerSource(Class entityClass, Supplier<List<?>> source) {
        SOURCES.put(entityClass, source);
    }

    /**
     * Stand-in: the column's values over the matching entities.
     */
    public List<Object> values() {
        Supplier<List<?>> source = SOURCES.get(entityClass);
        List<Object> values = new ArrayList<Object>();
        for (Object entity : source == null ? Collections.emptyList() : source.get()) {
            if (restriction == null || restriction.accept(entity)) {
                values.add(RestrictionFactory.property(entity, column.getName()));
            }
        }
        return values;
    }
}
