// Stand-in of the host: how a workspace service is called.
package com.fr.workspace.pool;

public enum WorkRPCType {
    Simple
}
