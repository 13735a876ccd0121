// Stand-in of the host: the workspace's files, by paths relative to its folder.
package com.fr.workspace;

import com.fr.io.utils.ResourceIOUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WorkResource {

    public InputStream openStream(String path) throws IOException {
        return new FileInputStream(ResourceIOUtils.getRealPath(path));
    }

    public long length(String path) {
        return new java.io.File(ResourceIOUtils.getRealPath(path)).length();
    }
}
