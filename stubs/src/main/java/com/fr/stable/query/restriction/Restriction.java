// Stand-in of the host: a condition on an entity's properties.
package com.fr.stable.query.restriction;

public interface Restriction {

    /**
     * Stand-in: whether the entity (a bean, or a map of property values) meets the condition.
     */
    boolean accept(Object entity);
}
