// Stand-in of the host: a local workspace rooted at one folder.
package com.fr.workspace.simple;

import java.io.File;

public class SimpleWork {

    // stand-in state: the workspace folder; the working directory until a check-in
    private static volatile File root = new File(System.getProperty("user.dir"));

    public static void checkIn(String path) {
        root = new File(path).getAbsoluteFile();
    }

    /**
     * Stand-in state: the folder the workspace's resource paths are relative to.
     */
    public static File root() {
        return root;
    }
}
