/*
 * Compresses the contents of a directory into a zip file, using deflate at normal level through
 * the bundled zip4j library.
 */
package com.fr.plugin.cloud.analytics.core.utils;

import com.fr.log.FineLoggerFactory;
import com.fr.zip4j.core.ZipFile;
import com.fr.zip4j.exception.ZipException;
import com.fr.zip4j.model.ZipParameters;
import com.fr.zip4j.util.Zip4jConstants;

import java.io.File;

public class Zip4jUtils {

    /**
     * 把目录下的内容压缩到destZip(目录本身不作为一层)，destZip已存在时被替换
     */
    public static void zip(String srcDir, String destZip) {
        File dest = new File(destZip);
        // Deletes any old archive first, so the new entries do not get added to it. The result of
        // delete is ignored, which also covers the case where no file exists yet.
        dest.delete();
        dest.getParentFile().mkdirs();
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        parameters.setIncludeRootFolder(false);
        try {
            new ZipFile(dest).addFolder(srcDir, parameters);
        } catch (ZipException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
