// Stand-in of the host: the user product type for analysing data in the BI product (type value 6, the stand-in's own).
package com.fr.decision.webservice.impl.user.type;

public class BIDataAnalysisProductType extends UserProductType {

    public static final BIDataAnalysisProductType KEY = new BIDataAnalysisProductType();

    private BIDataAnalysisProductType() {
        super(6);
    }
}
