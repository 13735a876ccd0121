// Stand-in of the host: creates JSON objects and arrays, parsing text with the relocated Jackson.
package com.fr.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JSONFactory {

    // stand-in state: one mapper for parsing and printing
    static final ObjectMapper MAPPER = new ObjectMapper();

    @SuppressWarnings("unchecked")
    public static <T> T createJSON(JSON type) {
        return (T) (type == JSON.ARRAY ? new JSONArray() : new JSONObject());
    }

    @SuppressWarnings("unchecked")
    public static <T> T createJSON(JSON type, String text) {
        Object parsed = parse(text);
        if ((type == JSON.ARRAY) != (parsed instanceof JSONArray)) {
            throw new IllegalArgumentException("not a JSON " + type + ": " + text);
        }
        return (T) parsed;
    }

    public static JSONArray createJSON(Collection collection) {
        JSONArray array = new JSONArray();
        for (Object o : collection) {
            array.add(o);
        }
        return array;
    }

    static Object parse(String text) {
        try {
            return wrap(MAPPER.readValue(text, Object.class));
        } catch (IOException e) {
            throw new IllegalArgumentException("not JSON: " + text, e);
        }
    }

    /**
     * Parsed maps and lists become JSONObject and JSONArray.
     */
    @SuppressWarnings("unchecked")
    static Object wrap(Object value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                object.put(entry.getKey(), wrap(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object o : (List) value) {
                array.add(wrap(o));
            }
            return array;
        }
        return value;
    }

    static String print(Object value) {
        try {
            return MAPPER.writeValueAsString(JSONObject.plain(value));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
