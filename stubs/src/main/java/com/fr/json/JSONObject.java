// Stand-in of the host: a JSON object over an ordered map.
package com.fr.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JSONObject {

    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    public JSONObject(String text) {
        Object parsed = JSONFactory.parse(text);
        if (!(parsed instanceof JSONObject)) {
            throw new IllegalArgumentException("not a JSON object: " + text);
        }
        map.putAll(((JSONObject) parsed).map);
    }

    public static JSONObject create() {
        return new JSONObject();
    }

    public JSONObject put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Object opt(String key) {
        return map.get(key);
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        Object value = map.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public long optLong(String key) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0L : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public int optInt(String key) {
        return (int) optLong(key);
    }

    public JSONArray optJSONArray(String key) {
        Object value = map.get(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public JSONObject optJSONObject(String key) {
        Object value = map.get(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public String getString(String key) {
        return String.valueOf(get(key));
    }

    /**
     * False for a key with no value, as SolidFileStorage.check relies on.
     */
    public boolean getBoolean(String key) {
        Object value = map.get(key);
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString())) {
            return Boolean.parseBoolean(value.toString());
        }
        throw new IllegalArgumentException("JSONObject[" + key + "] is not a Boolean");
    }

    public Iterator keys() {
        return map.keySet().iterator();
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> toMap() {
        return (Map<String, Object>) plain(this);
    }

    @Override
    public String toString() {
        return JSONFactory.print(this);
    }

    private Object get(String key) {
        Object value = map.get(key);
        if (value == null) {
            throw new IllegalArgumentException("JSONObject[" + key + "] not found");
        }
        return value;
    }

    /**
     * Plain maps, lists and scalars that Jackson prints; other values print as their text.
     */
    static Object plain(Object value) {
        if (value instanceof JSONObject) {
            return plain(((JSONObject) value).map);
        }
        if (value instanceof JSONArray) {
            return plain(((JSONArray) value).getList());
        }
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                result.put(String.valueOf(entry.getKey()), plain(entry.getValue()));
            }
            return result;
        }
        if (value instanceof Collection) {
            List<Object> result = new ArrayList<Object>();
            for (Object o : (Collection) value) {
                result.add(plain(o));
            }
            return result;
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> result = new ArrayList<Object>();
            for (int i = 0; i < Array.getLength(value); i++) {
                result.add(plain(Array.get(value, i)));
            }
            return result;
        }
        if (value == null || value instanceof Number || value instanceof Boolean || value instanceof String) {
            return value;
        }
        return value.toString();
    }
}
