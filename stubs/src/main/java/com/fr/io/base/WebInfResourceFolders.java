// Stand-in of the host: the folders registered as workspace resource folders.
package com.fr.io.base;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class WebInfResourceFolders {

    // stand-in state: the registered folder names
    private static final Set<String> FOLDERS = new CopyOnWriteArraySet<String>();

    public static void add(String folder) {
        FOLDERS.add(folder);
    }
}
