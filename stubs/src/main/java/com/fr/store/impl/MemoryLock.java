// Stand-in of the host: the lock of shared state kept in this server's memory.
package com.fr.store.impl;

import java.util.concurrent.locks.ReentrantLock;

public class MemoryLock extends ReentrantLock {

    public MemoryLock() {
    }
}
