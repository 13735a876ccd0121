// Stand-in of the host: how an authority entity (user, department, role) was created or last changed.
package com.fr.decision.authority.base.constant.type.operation;

/**
 * Stand-in: base of the operation types; each is named by the text host.json uses for it.
 */
public abstract class OperationType {

    private final String name;

    protected OperationType(String name) {
        this.name = name;
    }

    /**
     * Stand-in: the operation type a host.json value names ("manual", "sync"), else the value itself.
     */
    public static Object of(Object value) {
        for (OperationType type : new OperationType[]{ManualOperationType.KEY, SyncOperationType.KEY}) {
            if (type.name.equals(value)) {
                return type;
            }
        }
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
