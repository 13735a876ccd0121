// Stand-in of the host: a file of the workspace, by its path relative to the workspace folder.
package com.fr.file.filetree;

public class FileNode {

    private final String envPath;

    // stand-in state: the path relative to the workspace folder, "/"-separated
    public FileNode(String envPath) {
        this.envPath = envPath;
    }

    public String getEnvPath() {
        return envPath;
    }

    public String getName() {
        return envPath.substring(envPath.lastIndexOf('/') + 1);
    }
}
