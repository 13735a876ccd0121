// Stand-in of the host: a database connection: a server connection (its name and driver), or a data set's
// reference to one by name.
package com.fr.data.impl;

import com.fr.stable.NameReference;

public class Connection implements NameReference {

    private final String name;
    private final String driver;

    // stand-in state: the name of the server connection
    public Connection(String name) {
        this(name, null);
    }

    // stand-in state: a server connection's name and driver class
    public Connection(String name, String driver) {
        this.name = name;
        this.driver = driver;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The driver class of a server connection; null for a reference.
     */
    public String getDriver() {
        return driver;
    }
}
