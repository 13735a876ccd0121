// Stand-in of the host: the server runtime; the stand-in needs nothing started, so start only marks it.
package com.fr.runtime;

public class FineRuntime {

    // stand-in state: whether the runtime was started
    private static volatile boolean started;

    public static void start() {
        started = true;
    }
}
