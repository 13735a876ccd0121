/*
 * A scheduled compatibility job that removes, from each treasure zip under the treasures resource
 * folder, a CSV entry whose name is built from the zip's own name. startJob registers the job with
 * a one-shot trigger an hour later, and stopJob removes it by the same name and group. In cluster
 * mode each zip in a treasures subdirectory is copied to a local temp folder, edited there and
 * written back. Otherwise zips in treasures and its direct subdirectories are edited in place.
 * Zips whose entry removal fails are deleted, and files whose names end in a digit are then
 * renamed to take the zip suffix.
 */
package com.fr.plugin.cloud.analytics.compatible.delete;

import com.fr.base.extension.FileExtension;
import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.general.CommonIOUtils;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.module.extension.ModuleRelevant;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.stable.CommonUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.web.ServerActivator;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;
import com.fr.zip4j.core.ZipFile;
import com.fr.zip4j.exception.ZipException;
import com.fr.zip4j.model.FileHeader;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 清理treasures压缩文件中配置csv的兼容任务
 */

@ModuleRelevant(activator = ServerActivator.class)
public class ConfigDeleteOperator extends FineScheduleJob {
    private static final String TREASURES = "treasures";

    private static final String CSV_NAME = "confentity";

    private static final String CLOUDS = "clouds";

    private static final String TEMP_DIR = "temp";

    private static final String DOT = ".";

    /**
     * Only the first five letters, "treas", are matched, and the same five are cut from zip names
     * when building CSV names.
     */
    private static final String TREASURES_PREFIX = TREASURES.substring(0, 5);

    private static final String ZIP_FILE_SUFFIX = FileExtension.ZIP.getSuffix();

    private static final String CSV_FILE_SUFFIX = FileExtension.CSV.getSuffix();

    /**
     * Local working area for cluster mode; each treasures subdirectory gets its own folder here,
     * which is deleted once its zips are processed.
     */
    private static final String LOCAL_PATH = StableUtils.pathJoin("assist", CLOUDS, TEMP_DIR, TREASURES);

    private static final String JOB_NAME = "treasureClean";

    private static final String GROUP_NAME = "CloudAnalytics";

    /**
     * 延时一小时执行
     */
    private static final int ONE_HOUR = 60 * 60 * 1000;

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        process();
    }

    public static void startJob() {
        // stopJob finds and removes this job through the same name and group.
        ScheduleJobManager.getInstance().addJobWithoutException(FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(GROUP_NAME)
                .jobDescription("")
                .clazz(ConfigDeleteOperator.class)
                .trigger(createOnceTrigger())
                .jobDataMap(new JobDataMap())
                .cleanExist(true)
                .build());
    }

    public static void stopJob() {
        ScheduleJobManager.getInstance().removeJobWithoutException(FineScheduleJobShell.newBuilder()
                .name(JOB_NAME)
                .group(GROUP_NAME)
                .build());
    }

    private static Trigger createOnceTrigger() {
        // With no repeat schedule the trigger fires once; the current time in the identity gives
        // each call a distinct trigger name within the OnceTrigger group.
        return TriggerBuilder.newTrigger()
                .startAt(new Date(System.currentTimeMillis() + ONE_HOUR))
                .withIdentity(JOB_NAME + System.currentTimeMillis(), GROUP_NAME + "OnceTrigger")
                .build();
    }

    private void process() {
        if (ClusterBridge.isClusterMode()) {
            coverResources();
        } else {
            // Deleting these zips first frees the .zip names that the renaming step may then give
            // to files ending in a digit.
            for (File file : remove()) {
                CommonIOUtils.deleteFile(file);
            }
            rename(TREASURES);
        }
    }

    /**
     * 删除压缩文件里的csv文件，并返回替换失败、需要删除的原压缩文件
     */
    private List<File> remove() {
        List<String> zipFiles = getZipFiles();

        List<File> removeFailedFiles = new LinkedList<File>();
        for (String file : zipFiles) {
            // Null means the CSV was absent or removed, or the zip could not be opened; a non-null
            // file is one whose removal threw.
            File removeFailedFile = processZip(file);
            if (removeFailedFile != null) {
                removeFailedFiles.add(removeFailedFile);
            }
        }
        return removeFailedFiles;
    }

    /**
     * Collects paths from treasures and its direct subdirectories only; deeper folders are not
     * searched.
     */
    private List<String> getZipFiles() {
        FineFileEntry[] files = ResourceIOUtils.listEntry(TREASURES);
        List<String> zipFiles = new LinkedList<String>();
        List<String> subDirectories = new LinkedList<String>();
        for (FineFileEntry el : files) {
            if (el.isDirectory()) {
                // Subdirectory paths are built from the treasures root and the entry name, and
                // scanned after the top level.
                subDirectories.add(TREASURES + File.separator + el.getName());
                continue;
            }
            if (isTreasureZip(el.getName())) {
                zipFiles.add(el.getPath());
            }
        }

        for (String subDirectory : subDirectories) {
            FineFileEntry[] subEntries = ResourceIOUtils.listEntry(subDirectory);
            for (FineFileEntry subEntry : subEntries) {
                if (isTreasureZip(subEntry.getName())) {
                    zipFiles.add(subEntry.getPath());
                }
            }
        }

        return zipFiles;
    }

    /**
     * 根据压缩文件名生成其中以confentity开头的csv文件名
     */
    private String generateCsvName(String zipFileName) {
        // Cuts off the five-letter prefix and the zip suffix and wraps the rest; with .zip and
        // .csv suffixes, treasures_x.zip gives headStart 5, tailEnd 11, middle ures_x and the name
        // confentityures_x.csv.
        int headStart = TREASURES_PREFIX.length();
        int tailEnd = zipFileName.length() - ZIP_FILE_SUFFIX.length();
        return CSV_NAME + zipFileName.substring(headStart, tailEnd) + CSV_FILE_SUFFIX;
    }

    private boolean isTreasureZip(String fileName) {
        return fileName.endsWith(ZIP_FILE_SUFFIX) && fileName.startsWith(TREASURES_PREFIX);
    }

    /**
     * 将文件名末尾带数字的压缩文件改为.zip后缀
     */

    private void rename(String filePath) {
        // Scans filePath, then the treasures subdirectories named after its folder entries,
        // renaming each file whose name ends in a digit.
        FineFileEntry[] files = ResourceIOUtils.listEntry(filePath);
        List<String> subDirectories = new LinkedList<String>();
        for (FineFileEntry el : files) {
            if (el.isDirectory()) {
                subDirectories.add(TREASURES + File.separator + el.getName());
                continue;
            }
            if (isRenameFile(el.getName())) {
                processFile(el);
            }
        }

        for (String subDirectory : subDirectories) {
            FineFileEntry[] subEntries = ResourceIOUtils.listEntry(subDirectory);
            for (FineFileEntry subEntry : subEntries) {
                if (isRenameFile(subEntry.getName())) {
                    processFile(subEntry);
                }
            }
        }

    }

    private void processFile(FineFileEntry el) {
        String path = el.getPath();
        File file = new File(path);
        String parentPath = file.getParent();
        // Keeps the folder and replaces everything from the last dot with the zip suffix, so
        // treasures_x.zip1 becomes treasures_x.zip.
        File f = new File(parentPath + File.separator + transferName(el.getName()));
        file.renameTo(f);
    }

    private boolean isRenameFile(String fileName) {
        // Only the last character is tested, so any file ending in a digit qualifies, whatever its
        // prefix.
        return Character.isDigit(fileName.charAt(fileName.length() - 1));
    }

    private String transferName(String oldName) {
        return oldName.substring(0, oldName.lastIndexOf(DOT)) + ZIP_FILE_SUFFIX;
    }

    private void coverResources() {
        // Only zips inside subdirectories of treasures are handled in cluster mode; zips lying
        // directly in treasures are not copied.
        List<String> directories = getTreasuresDirectory();
        String localTempDir = null;
        String remoteTempDir = null;
        for (String directory : directories) {
            // Local and remote paths mirror each other under LOCAL_PATH and treasures, so the
            // edited copy is written back to the same relative place.
            localTempDir = StableUtils.pathJoin(LOCAL_PATH, directory);
            remoteTempDir = StableUtils.pathJoin(TREASURES, directory);
            if (!ResourceIOUtils.isDirectory(remoteTempDir)) {
                continue;
            }
            FineFileEntry[] remoteTempZips = ResourceIOUtils.listEntry(remoteTempDir);
            String remoteTempZipPath = null;
            String localTempZipPath = null;
            for (FineFileEntry remoteZip : remoteTempZips) {
                if (!isTreasureZip(remoteZip.getName())) {
                    continue;
                }
                remoteTempZipPath = StableUtils.pathJoin(remoteTempDir, remoteZip.getName());
                localTempZipPath = StableUtils.pathJoin(localTempDir, remoteZip.getName());

                transfer(remoteTempZipPath, localTempZipPath);
                // ZipFile works on a local file path, so the edit happens on the local copy rather
                // than through the resource layer.
                File file = processZip(ResourceIOUtils.getRealPath(localTempZipPath));

                processFile(file, localTempDir);

                // Writes back only if the local copy still exists as a file; if that copy was
                // deleted and no digit-suffixed file took its name, the remote zip stays
                // unchanged.
                transfer(localTempZipPath, remoteTempZipPath);
            }

            // Removes this directory's local working folder after all its zips are processed.
            CommonUtils.deleteFile(new File(ResourceIOUtils.getRealPath(localTempDir)));

        }
    }

    /**
     * 处理压缩文件，删除其中对应的csv；删除后替换原文件失败时返回该压缩文件
     */
    private File processZip(String zipFile) {
        ZipFile zip = null;
        FileHeader fileHeader = null;
        try {
            zip = new ZipFile(zipFile);
            fileHeader = zip.getFileHeader(generateCsvName(zip.getFile().getName()));
            if (fileHeader == null) {
                return null;
            }
            zip.removeFile(fileHeader);
            return null;
        } catch (ZipException e) {
            // Only a failure after the CSV entry was found marks the zip for deletion; failures
            // while opening the zip or looking up the entry return null and leave it alone.
            if (zip != null && fileHeader != null) {
                return zip.getFile();
            }
            return null;
        }
    }

    /**
     * 删除被操作的原压缩文件，再重命名同文件夹下的压缩文件
     */
    private void processFile(File file, String filePath) {
        // Null means there is nothing to replace, so no deletion or renaming happens.
        if (file == null) {
            return;
        }
        CommonIOUtils.deleteFile(file);
        rename(filePath);
    }

    private void transfer(String source, String destination) {
        // A missing or directory source is skipped silently, leaving the destination as it was.
        if (ResourceIOUtils.exist(source) && !ResourceIOUtils.isDirectory(source)) {
            ResourceIOUtils.write(destination, ResourceIOUtils.read(source));
        }
    }

    /**
     * Returns bare folder names, not paths, which coverResources joins onto both the local and the
     * remote root.
     */
    private List<String> getTreasuresDirectory() {
        FineFileEntry[] files = ResourceIOUtils.listEntry(TREASURES);
        List<String> directories = new LinkedList<String>();
        for (FineFileEntry el : files) {
            if (el.isDirectory()) {
                directories.add(el.getName());
            }
        }
        return directories;
    }

}
