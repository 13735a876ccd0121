// Stand-in of the host: created or changed by a synchronisation from another system ("sync" in host.json).
package com.fr.decision.authority.base.constant.type.operation;

public class SyncOperationType extends OperationType {

    public static final SyncOperationType KEY = new SyncOperationType();

    private SyncOperationType() {
        super("sync");
    }
}
