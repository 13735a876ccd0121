// Stand-in of the host: a designer file backed by a file node of the workspace.
package com.fr.file;

import com.fr.file.filetree.FileNode;

public class FileNodeFILE implements FILE {

    private final FileNode node;

    // stand-in state: the file node it stands for
    public FileNodeFILE(FileNode node) {
        this.node = node;
    }

    /**
     * The node's path relative to the workspace folder.
     */
    public String getPath() {
        return node.getEnvPath();
    }
}
