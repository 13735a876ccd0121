// Stand-in of the host: the kinds of things the server updates on a schedule.
package com.fr.update.base;

public enum UpdateTaskTypes {
    Plugins("plugins");

    private final String key;

    UpdateTaskTypes(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
