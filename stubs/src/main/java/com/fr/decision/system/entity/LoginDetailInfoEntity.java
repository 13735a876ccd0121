// Stand-in of the host: the record of one sign-in, built from an entry of the "logins" list of host.json
// ("userId", "time" as "yyyy-MM-dd HH:mm:ss").
package com.fr.decision.system.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class LoginDetailInfoEntity {

    // stand-in state: the recorded columns
    private final Date time;
    private final String userId;

    /**
     * Stand-in: from a host.json entry.
     */
    public LoginDetailInfoEntity(Map<String, Object> entry) {
        try {
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) entry.get("time"));
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad login time " + entry.get("time"), e);
        }
        this.userId = (String) entry.get("userId");
    }
}
