// Stand-in of the host: the directory entries, the "entries" list of host.json (maps with "id",
// "expandType", "deviceType"...).
package com.fr.decision.authority;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.workspace.simple.HostData;

public class AuthorityController {

    public long getEntryCount(QueryCondition condition) {
        return condition.select(HostData.list("entries")).size();
    }
}
