// Stand-in of the host: a key under which plug-ins hand the host extension arguments.
package com.fr.module;

public class StableKey {

    // stand-in state: the key's name
    private final String name;

    public StableKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
