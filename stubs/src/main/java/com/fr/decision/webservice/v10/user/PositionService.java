// Stand-in of the host: the posts (job positions) of the server, the "posts" list of host.json.
package com.fr.decision.webservice.v10.user;

import com.fr.workspace.simple.HostData;

public class PositionService {

    private static final PositionService INSTANCE = new PositionService();

    public static PositionService getInstance() {
        return INSTANCE;
    }

    public long getPostNums() {
        return HostData.list("posts").size();
    }
}
