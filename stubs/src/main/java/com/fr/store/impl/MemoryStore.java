// Stand-in of the host: shared state kept in this server's memory.
package com.fr.store.impl;

import java.util.concurrent.ConcurrentHashMap;

public class MemoryStore extends ConcurrentHashMap<String, String> {

    public MemoryStore() {
    }
}
