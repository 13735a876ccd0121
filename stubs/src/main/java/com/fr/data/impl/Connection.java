// Stand-in of the host: a data set's database connection, a reference to a server connection by name.
package com.fr.data.impl;

import com.fr.stable.NameReference;

public class Connection implements NameReference {

    private final String name;

    // stand-in state: the name of the server connection
    public Connection(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
