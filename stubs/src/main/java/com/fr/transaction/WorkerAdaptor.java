// Stand-in of the host: a change to a configuration, run by Configurations.update.
package com.fr.transaction;

public abstract class WorkerAdaptor {

    // stand-in state: the configuration class the change is for
    private final Class target;

    public WorkerAdaptor(Class target) {
        this.target = target;
    }

    public abstract void run();
}
