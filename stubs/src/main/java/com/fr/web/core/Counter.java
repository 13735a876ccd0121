// Stand-in of the host: a count of requests served.
package com.fr.web.core;

import java.util.concurrent.atomic.AtomicInteger;

public class Counter {

    private final AtomicInteger count = new AtomicInteger();

    public int get() {
        return count.get();
    }

    /**
     * Stand-in: counts one request.
     */
    public void increment() {
        count.incrementAndGet();
    }
}
