// Stand-in of the host: created or changed by hand in the server ("manual" in host.json).
package com.fr.decision.authority.base.constant.type.operation;

public class ManualOperationType extends OperationType {

    public static final ManualOperationType KEY = new ManualOperationType();

    private ManualOperationType() {
        super("manual");
    }
}
