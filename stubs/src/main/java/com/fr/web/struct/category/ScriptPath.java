// Stand-in of the host: the classpath location of a component's script.
package com.fr.web.struct.category;

public class ScriptPath {

    // stand-in state: the resource path on the classpath
    private final String path;

    private ScriptPath(String path) {
        this.path = path;
    }

    public static ScriptPath build(String path) {
        return new ScriptPath(path);
    }

    /**
     * Stand-in: the resource path, so the server can serve the file from the classpath.
     */
    public String getPath() {
        return path;
    }
}
