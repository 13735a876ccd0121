// Stand-in of the host: a data set read by a stored procedure over a database connection.
package com.fr.data.impl.storeproc;

import com.fr.base.TableDataConnection;
import com.fr.base.io.XMLReadHelper;
import com.fr.data.TableData;
import com.fr.data.impl.Connection;
import org.w3c.dom.Element;

public class StoreProcedure extends TableData implements TableDataConnection {

    // stand-in state: the share flag and connection name of the <TableData> element
    private final boolean share;
    private final Connection database;

    public StoreProcedure(Element xml) {
        super(xml);
        share = Boolean.parseBoolean(XMLReadHelper.attr(xml, "share"));
        String connection = XMLReadHelper.attr(xml, "connection");
        database = connection == null ? null : new Connection(connection);
    }

    public boolean isShare() {
        return share;
    }

    @Override
    public Connection getDatabase() {
        return database;
    }
}
