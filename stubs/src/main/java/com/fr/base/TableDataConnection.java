// Stand-in of the host: a data set that reads through a database connection.
package com.fr.base;

import com.fr.data.impl.Connection;

public interface TableDataConnection {

    Connection getDatabase();
}
