// Stand-in of the host: the server's state; the users signed in are the "onlineUsers" list (user names) of
// host.json.
package com.fr.decision.webservice.v10.system;

import com.fr.workspace.simple.HostData;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class SystemService {

    private static final SystemService INSTANCE = new SystemService();

    public static SystemService getInstance() {
        return INSTANCE;
    }

    public Set<String> getSystemOnlineUserNames() {
        Set<String> names = new LinkedHashSet<String>();
        Object online = HostData.read().get("onlineUsers");
        if (online instanceof Collection) {
            for (Object name : (Collection<?>) online) {
                names.add(String.valueOf(name));
            }
        }
        return names;
    }
}
