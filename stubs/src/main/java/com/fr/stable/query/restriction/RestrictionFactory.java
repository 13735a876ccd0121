// Stand-in of the host: builds restrictions, evaluated in memory on entity properties.
package com.fr.stable.query.restriction;

import com.fr.stable.query.data.SubQuery;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class RestrictionFactory {

    public static Restriction and(final Restriction... restrictions) {
        return entity -> {
            for (Restriction restriction : restrictions) {
                if (restriction != null && !restriction.accept(entity)) {
                    return false;
                }
            }
            return true;
        };
    }

    public static Restriction not(final Restriction restriction) {
        return entity -> !restriction.accept(entity);
    }

    public static Restriction eq(final String column, final Object value) {
        return entity -> same(property(entity, column), value);
    }

    public static Restriction neq(final String column, final Object value) {
        return entity -> !same(property(entity, column), value);
    }

    /**
     * A null bound leaves the column unbounded.
     */
    public static Restriction gte(final String column, final Object value) {
        return entity -> value == null || compare(property(entity, column), value) >= 0;
    }

    public static Restriction lt(final String column, final Object value) {
        return entity -> {
            Object actual = property(entity, column);
            return value == null || actual != null && compare(actual, value) < 0;
        };
    }

    public static Restriction in(final String column, final Set values) {
        return entity -> contains(values, property(entity, column));
    }

    public static Restriction notIn(final String column, final Set values) {
        return entity -> !contains(values, property(entity, column));
    }

    public static Restriction inQuery(final String column, final SubQuery query) {
        return entity -> contains(query.values(), property(entity, column));
    }

    /**
     * Stand-in: the named property of an entity, read from a map key, a getter or a field.
     */
    public static Object property(Object entity, String name) {
        if (entity instanceof Map) {
            return ((Map) entity).get(name);
        }
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String getter : new String[]{"get" + suffix, "is" + suffix}) {
            try {
                Method method = entity.getClass().getMethod(getter);
                return method.invoke(entity);
            } catch (NoSuchMethodException ignore) {
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(entity);
            } catch (NoSuchFieldException ignore) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no property " + name + " on " + entity.getClass().getName());
    }

    private static boolean contains(Iterable values, Object actual) {
        for (Object value : values) {
            if (same(actual, value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(Object actual, Object value) {
        if (actual == null || value == null) {
            return actual == value;
        }
        if (comparable(actual) && comparable(value) && !(actual instanceof String && value instanceof String)) {
            return compare(actual, value) == 0;
        }
        return actual.equals(value) || (actual instanceof Enum || value instanceof Enum)
                && actual.toString().equals(value.toString());
    }

    private static boolean comparable(Object o) {
        return o instanceof Number || o instanceof Date;
    }

    /**
     * Stand-in: the order of two property values. Numbers and dates compare by value (a date as its
     * milliseconds), other values by their natural order or their text; null comes first.
     */
    @SuppressWarnings("unchecked")
    public static int compare(Object actual, Object value) {
        if (actual == null || value == null) {
            return actual == null ? (value == null ? 0 : -1) : 1;
        }
        if (comparable(actual) && comparable(value)) {
            return Double.compare(number(actual), number(value));
        }
        if (actual instanceof Comparable && actual.getClass().isInstance(value)) {
            return ((Comparable) actual).compareTo(value);
        }
        return actual.toString().compareTo(value.toString());
    }

    private static double number(Object o) {
        return o instanceof Date ? ((Date) o).getTime() : ((Number) o).doubleValue();
    }
}
