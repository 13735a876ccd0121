// Stand-in of the host: the user product type for viewing BI dashboards (type value 5, the stand-in's own).
package com.fr.decision.webservice.impl.user.type;

public class BIViewProductType extends UserProductType {

    public static final BIViewProductType KEY = new BIViewProductType();

    private BIViewProductType() {
        super(5);
    }
}
