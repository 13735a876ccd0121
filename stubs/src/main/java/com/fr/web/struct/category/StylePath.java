// Stand-in of the host: the classpath location of a component's style sheet.
package com.fr.web.struct.category;

public class StylePath {

    // stand-in state: the resource path on the classpath (the parser type is not kept: it is served as is)
    private final String path;

    private StylePath(String path) {
        this.path = path;
    }

    public static StylePath build(String path, ParserType type) {
        return new StylePath(path);
    }

    /**
     * Stand-in: the resource path, so the server can serve the file from the classpath.
     */
    public String getPath() {
        return path;
    }
}
