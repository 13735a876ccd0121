// Stand-in of the host: the user product type for processing data in the BI product (type value 7, the stand-in's own).
package com.fr.decision.webservice.impl.user.type;

public class BIDataProcessProductType extends UserProductType {

    public static final BIDataProcessProductType KEY = new BIDataProcessProductType();

    private BIDataProcessProductType() {
        super(7);
    }
}
