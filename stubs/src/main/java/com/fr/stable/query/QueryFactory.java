// Stand-in of the host: creates query conditions.
package com.fr.stable.query;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;

public class QueryFactory {

    public static QueryCondition create() {
        return new QueryConditionImpl();
    }
}
