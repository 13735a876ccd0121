// Stand-in of the host: IO helpers.
package com.fr.general;

import com.fr.stable.CommonUtils;

import java.io.File;

public class CommonIOUtils {

    public static void deleteFile(File file) {
        CommonUtils.deleteFile(file);
    }
}
