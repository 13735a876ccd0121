// Stand-in of the host: the directory entries ("entries" list of host.json; "expandType" is the entry type,
// e.g. 102 template, 5 link, 3 catalog; "deviceType" the sum of its terminals: 1 pc, 2 pad, 4 phone) and
// the home pages ("homePages" list).
package com.fr.decision.webservice.v10.entry;

import com.fr.decision.device.DeviceUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.workspace.simple.HostData;

public class EntryService {

    private static final EntryService INSTANCE = new EntryService();

    public static EntryService getInstance() {
        return INSTANCE;
    }

    public long getHomePageNums() {
        return HostData.list("homePages").size();
    }

    /**
     * The entries of the type that show on the terminal.
     */
    public long getTerminalNums(int type, int terminal) {
        return QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("expandType", type))
                .addRestriction(RestrictionFactory.in("deviceType", DeviceUtils.getSupportedDeviceType(terminal)))
                .select(HostData.list("entries")).size();
    }
}
