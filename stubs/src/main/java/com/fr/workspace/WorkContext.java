// Stand-in of the host: the workspace the server works in.
package com.fr.workspace;

public class WorkContext {

    private static final Workspace CURRENT = new Workspace();
    private static final WorkResource RESOURCE = new WorkResource();

    public static Workspace getCurrent() {
        return CURRENT;
    }

    public static WorkResource getWorkResource() {
        return RESOURCE;
    }
}
