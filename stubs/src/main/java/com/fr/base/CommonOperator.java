// Stand-in of the host: the report engine's common settings (its web root folder).
package com.fr.base;

import com.fr.workspace.simple.SimpleWork;

public class CommonOperator {

    /**
     * Stand-in: the folder that holds the workspace folder.
     */
    public String getWebRootPath() {
        return SimpleWork.root().getAbsoluteFile().getParent();
    }
}
