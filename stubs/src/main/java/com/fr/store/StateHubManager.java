// Stand-in of the host: hands out the shared state of each service, over the store and lock set.
package com.fr.store;

import com.fr.store.impl.MemoryLock;
import com.fr.store.impl.MemoryStore;

public class StateHubManager {

    // stand-in state: the store and lock in use
    private static volatile MemoryLock lock = new MemoryLock();
    private static volatile MemoryStore storage = new MemoryStore();

    public static StateHubService applyForService(final String service) {
        return new StateHubService() {
            @Override
            public boolean setIfNotExist(String key, String value) {
                MemoryLock held = lock;
                held.lock();
                try {
                    return storage.putIfAbsent(service + "/" + key, value) == null;
                } finally {
                    held.unlock();
                }
            }

            @Override
            public void deleteLock(String key) {
                storage.remove(service + "/" + key);
            }
        };
    }

    public static void setLock(MemoryLock memoryLock) {
        lock = memoryLock;
    }

    public static void setStorage(MemoryStore memoryStore) {
        storage = memoryStore;
    }

    public static void reset() {
        lock = new MemoryLock();
        storage = new MemoryStore();
    }
}
