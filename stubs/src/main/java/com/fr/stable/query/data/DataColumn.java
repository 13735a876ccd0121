// Stand-in of the host: a column asked of a query, optionally a function over restricted rows.
package com.fr.stable.query.data;

import com.fr.stable.query.data.func.SimpleColumnFunc;
import com.fr.stable.query.restriction.Restriction;

public class DataColumn {

    private final String name;
    private String alias;
    private final SimpleColumnFunc func;
    private Restriction restriction;

    public DataColumn(String name) {
        this(name, null, null);
    }

    public DataColumn(String name, String alias, SimpleColumnFunc func) {
        this.name = name;
        this.alias = alias;
        this.func = func;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    // stand-in state: read by the metric store when it answers the query
    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias == null ? name : alias;
    }

    public SimpleColumnFunc getFunc() {
        return func;
    }

    public Restriction getRestriction() {
        return restriction;
    }
}
