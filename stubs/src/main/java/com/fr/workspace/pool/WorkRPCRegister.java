// Stand-in of the host: a workspace service a plug-in hands the host.
package com.fr.workspace.pool;

public class WorkRPCRegister {

    private final WorkRPCType rpcType;
    private final Class type;
    private final Object implementation;

    private WorkRPCRegister(WorkRPCType rpcType, Class type, Object implementation) {
        this.rpcType = rpcType;
        this.type = type;
        this.implementation = implementation;
    }

    public static Object wrap(WorkRPCType rpcType, Class type, Object implementation) {
        return new WorkRPCRegister(rpcType, type, implementation);
    }

    // stand-in state: read when the workspace registers the service
    public Class getType() {
        return type;
    }

    public Object getImplementation() {
        return implementation;
    }
}
