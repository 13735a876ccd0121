// Stand-in of the host: an entry of the workspace's file repository.
package com.fr.io.repository;

public class FineFileEntry {

    private final String path;
    private boolean directory;
    private long size;

    public FineFileEntry(String path) {
        this.path = path;
    }

    public boolean isDirectory() {
        return directory;
    }

    public String getName() {
        String trimmed = path.replaceAll("[/\\\\]+$", "");
        return trimmed.substring(Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('\\')) + 1);
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    // stand-in state: set when the repository lists the entry
    public void setDirectory(boolean directory) {
        this.directory = directory;
    }
}
