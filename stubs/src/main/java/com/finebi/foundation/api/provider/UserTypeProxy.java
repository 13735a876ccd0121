// Stand-in of the host: which BI product type a user has, from the "productTypes" (type values) of the
// user's entry in host.json.
package com.finebi.foundation.api.provider;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.impl.user.type.BIDataAnalysisProductType;
import com.fr.decision.webservice.impl.user.type.BIDataProcessProductType;
import com.fr.decision.webservice.impl.user.type.BIViewProductType;
import com.fr.decision.webservice.v10.user.UserService;

import java.util.List;
import java.util.Map;

public class UserTypeProxy {

    public boolean isBIDataAnalysisUser(User user) {
        return hasType(user, BIDataAnalysisProductType.KEY.getTypeValue());
    }

    public boolean isBIDataProcessUser(User user) {
        return hasType(user, BIDataProcessProductType.KEY.getTypeValue());
    }

    public boolean isBIViewUser(User user) {
        return hasType(user, BIViewProductType.KEY.getTypeValue());
    }

    private static boolean hasType(User user, int typeValue) {
        Map<String, Object> entry = UserService.entry("id", user.getId());
        Object types = entry == null ? null : entry.get("productTypes");
        return types instanceof List && ((List<?>) types).contains(typeValue);
    }
}
