// Stand-in of the host: the BI product's access to the server's users.
package com.finebi.common.authority.api;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.v10.user.UserService;

public class FineUserUtils {

    public static User getUserByUserName(String userName) {
        return UserService.getInstance().getUserByUserName(userName);
    }
}
