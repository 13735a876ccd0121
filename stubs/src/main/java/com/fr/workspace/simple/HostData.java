// Stand-in of the host: the server's data (users, entries, plug-ins, settings...) that the stand-in
// services report, read from host.json in the workspace folder; an absent file means no data.
package com.fr.workspace.simple;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HostData {

    private static final String FILE = "host.json";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The whole file, read again on each call so a changed file is seen at once.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> read() {
        File file = new File(SimpleWork.root(), FILE);
        if (!file.isFile()) {
            return Collections.emptyMap();
        }
        try {
            return MAPPER.readValue(file, Map.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /**
     * Writes the server's changed data back, where the host would store it.
     */
    public static void write(Map<String, Object> data) {
        try {
            MAPPER.writerWithDefaultPrettyPrinter().writeValue(new File(SimpleWork.root(), FILE), data);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + FILE, e);
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(String key) {
        Object value = read().get(key);
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(String key) {
        Object value = read().get(key);
        return value instanceof List ? (List<Map<String, Object>>) value : Collections.<Map<String, Object>>emptyList();
    }
}
