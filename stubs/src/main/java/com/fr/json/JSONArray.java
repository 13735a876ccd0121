// Stand-in of the host: a JSON array over a list.
package com.fr.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JSONArray implements Iterable<Object> {

    private final List<Object> list = new ArrayList<Object>();

    public JSONArray() {
    }

    public static JSONArray create() {
        return new JSONArray();
    }

    public JSONArray put(Object value) {
        list.add(value);
        return this;
    }

    public JSONArray add(Object value) {
        return put(value);
    }

    public boolean contains(Object value) {
        return list.contains(value);
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public int size() {
        return list.size();
    }

    public List getList() {
        return list;
    }

    @Override
    public Iterator<Object> iterator() {
        return list.iterator();
    }

    public Object opt(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public JSONObject optJSONObject(int index) {
        Object value = opt(index);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    @Override
    public String toString() {
        return JSONFactory.print(this);
    }
}
