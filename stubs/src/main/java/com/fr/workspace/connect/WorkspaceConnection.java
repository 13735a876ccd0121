// Stand-in of the host: a designer's connection to the server's workspace.
package com.fr.workspace.connect;

public class WorkspaceConnection {

    private final String userName;

    public WorkspaceConnection(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
