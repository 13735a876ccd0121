// Stand-in of the host: the template files of the workspace, as file nodes.
package com.fr.base;

import com.fr.base.extension.FileExtension;
import com.fr.file.filetree.FileNode;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileNodes {

    /**
     * The files under the folder (a path relative to the workspace) whose name has one of the
     * extensions, in name order, looking into sub-folders when recurse is set; folders are not listed.
     */
    public FileNode[] list(String dir, FileExtension[] extensions, boolean recurse) {
        List<FileNode> nodes = new ArrayList<FileNode>();
        collect(dir, extensions, recurse, nodes);
        return nodes.toArray(new FileNode[0]);
    }

    private static void collect(String dir, FileExtension[] extensions, boolean recurse, List<FileNode> nodes) {
        String[] names = ResourceIOUtils.list(dir);
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (String name : names) {
            String path = StableUtils.pathJoin(dir, name);
            if (ResourceIOUtils.isDirectory(path)) {
                if (recurse) {
                    collect(path, extensions, true, nodes);
                }
            } else {
                for (FileExtension extension : extensions) {
                    if (extension.matchExtension(name)) {
                        nodes.add(new FileNode(path));
                        break;
                    }
                }
            }
        }
    }
}
