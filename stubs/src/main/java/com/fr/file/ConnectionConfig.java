// Stand-in of the host: the server's database connections, the "connections" list of host.json ("name",
// "driver").
package com.fr.file;

import com.fr.config.DefaultConfiguration;
import com.fr.data.impl.Connection;
import com.fr.workspace.simple.HostData;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionConfig extends DefaultConfiguration {

    private static final ConnectionConfig INSTANCE = new ConnectionConfig();

    public static ConnectionConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The connections by name, in the order given.
     */
    public Map<String, Connection> getConnections() {
        Map<String, Connection> connections = new LinkedHashMap<String, Connection>();
        for (Map<String, Object> entry : HostData.list("connections")) {
            String name = (String) entry.get("name");
            connections.put(name, new Connection(name, (String) entry.get("driver")));
        }
        return connections;
    }
}
