// Stand-in of the host: objects shared under a key for the whole server.
package com.fr.stable.bridge;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StableFactory {

    // stand-in state: marked objects and marked collections
    private static final Map<String, Object> MARKED = new ConcurrentHashMap<String, Object>();
    private static final Map<String, List<Object>> COLLECTIONS = new ConcurrentHashMap<String, List<Object>>();

    public static <T> T getMarkedObject(String key, Class<T> type, T defaultValue) {
        Object value = MARKED.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public static void registerMarkedObject(String key, Object value) {
        MARKED.put(key, value);
    }

    public static void registerMarkedObjectToCollection(String key, Object value) {
        COLLECTIONS.computeIfAbsent(key, k -> new CopyOnWriteArrayList<Object>()).add(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] getMarkedObjectsFromCollection(String key, Class<T> type) {
        List<Object> values = COLLECTIONS.get(key);
        Object[] all = values == null ? new Object[0] : values.toArray();
        T[] result = (T[]) Array.newInstance(type, all.length);
        for (int i = 0; i < all.length; i++) {
            result[i] = type.cast(all[i]);
        }
        return result;
    }

    public static void clearMarkedObjectCollection(String key) {
        COLLECTIONS.remove(key);
    }
}
