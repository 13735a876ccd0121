// Stand-in of the host: a file the designer opens.
package com.fr.file;

public interface FILE {

    /**
     * The file's path.
     */
    String getPath();
}
