/*
 * Stores each collected day as a URL-encoded JSON file in one directory, next to a plain
 * solid.json that marks the days already exported. check and both manual methods all reach
 * save(JDateTime), which takes the day's content from SolidExporter, writes it through writeFile
 * and then restarts the registered record executor. Purges remove only the data files, so the
 * marks in solid.json outlive them. Manual saves share a static timestamp that keeps them at least
 * SolidCollectConstants.TIME_INTERVAL apart.
 */
package com.fr.plugin.cloud.analytics.solid.core;

import com.fr.analysis.cloud.solid.SolidRecordManager;
import com.fr.general.IOUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants;
import com.fr.plugin.cloud.analytics.solid.utils.SolidCollectUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.StableUtils;
import com.fr.third.jodd.datetime.JDateTime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SolidFileStorage implements FineFileStorage<JSONObject> {

    /**
     * Volatile so the double-checked locking in getInstance cannot publish a partly built
     * instance.
     */
    private static volatile SolidFileStorage instance = null;
    /**
     * Time of the last accepted manual save; starting at -1 measures the first call against almost
     * the whole epoch time, so it passes.
     */
    private static volatile long lastCallSaveTimestamp = -1L;

    private static final String FILE_EXTENSION = ".json";
    private static final String SOLID_CONFIG_FILE = "solid.json";
    private static final String CONFIG_FORMAT = "YYYY-MM-DD";

    private SolidFileStorage() {
    }

    public static SolidFileStorage getInstance() {
        if (instance == null) {
            synchronized (SolidFileStorage.class) {
                if (instance == null) {
                    instance = new SolidFileStorage();
                }
            }
        }
        return instance;
    }

    /**
     * The timestamp is stored before the save runs, so a save that fails still starts the wait; a
     * call that comes too early throws rather than returning false.
     */
    private boolean accessible() throws Exception {
        long current = System.currentTimeMillis();
        if (isTimeIntervalSatisfied(current)) {
            lastCallSaveTimestamp = current;
            return true;
        }

        throw new Exception("solid manual api can be called again at least an hour later...");
    }

    /**
     * 是否满足再次调用时间间隔的限制
     */
    public boolean isTimeIntervalSatisfied(long current) {
        return current - lastCallSaveTimestamp >= SolidCollectConstants.TIME_INTERVAL;
    }

    /**
     * 本地文件存储。
     */
    @Override
    public void save(JSONObject json, JDateTime date) {
        writeFile(json, date);
    }

    @Override
    public void save(JDateTime date) {
        // writeFile throws on failure, so the executor restart below runs only after a successful
        // write.
        MetricRegistry.getMetric().submit(ProcessLog.build("cloud analytics start to save solid information..."));
        long start = System.currentTimeMillis();
        save(SolidExporter.getInstance().getFileStorage(date), date);
        MetricRegistry.getMetric().submit(ProcessLog.build("cloud analytics finished save the solid file, consume {} ms", System.currentTimeMillis() - start));

        SolidRecordManager.getRegisteredExecutor().restart();
    }

    @Override
    public void saveByManual(JDateTime date) throws Exception {
        if (!accessible()) {
            return;
        }

        save(date);
    }

    @Override
    public void saveByManual(String date) throws Exception {
        if (!accessible()) {
            return;
        }

        save(SolidCollectUtils.toDate(date));
    }

    @Override
    public void delete() {
        deleteSolidFile();
    }

    @Override
    public JSONArray getSolidContent(String filePath) {
        // Empty when the directory is missing or cannot be listed; otherwise one parsed object per
        // data file, in listing order.
        JSONArray jsonArray = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        if (ResourceIOUtils.exist(filePath)) {
            String[] allSolidFile = ResourceIOUtils.list(filePath);

            if (allSolidFile != null) {
                for (String fileName : allSolidFile) {
                    // solid.json is skipped because it holds export marks, not collected data.
                    if (fileName.endsWith(FILE_EXTENSION) && !SOLID_CONFIG_FILE.equals(fileName)) {
                        String content = SolidFileStorage.jsonTransformFromFile(fileName);
                        JSONObject object = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, content);
                        jsonArray.put(object);
                    }
                }
            }

        }
        return jsonArray;
    }

    /**
     * Reverses the URL encoding applied by writeFile; null comes back only when UTF-8 is reported
     * unsupported.
     */
    private static String jsonTransformFromFile(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = ResourceIOUtils.read(StableUtils.pathJoin(SolidCollectConstants.FILE_PATH, fileName));
            return URLDecoder.decode(IOUtils.inputStream2String(inputStream), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().warn(e.getMessage(), e);
                }
            }
        }
        return null;
    }

    /**
     * The size check runs before the write, so a purge never removes the file that is about to be
     * written.
     */
    public void writeFile(JSONObject json, JDateTime date) {
        if (checkFileSize()) {
            deleteSolidFile();
        }
        try {
            // The content is URL-encoded as UTF-8 to match jsonTransformFromFile. Write errors are
            // thrown on, so no caller marks the date as exported.
            ResourceIOUtils.write(StableUtils.pathJoin(SolidCollectConstants.FILE_PATH, getFilePath(date)), URLEncoder.encode(json.toString(),"UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds the day, formatted with CONFIG_FORMAT, as a key set to true in solid.json.
     */
    public void writeConfFile(JDateTime date) {
        String config = StableUtils.pathJoin(SolidCollectConstants.FILE_PATH, SOLID_CONFIG_FILE);
        JSONObject fileJson;
        if (ResourceIOUtils.exist(config)) {
            fileJson = readConfigFile(config);
            // An unreadable config becomes an empty object, so its earlier marks are lost on this
            // write.
            if (fileJson == null) {
                fileJson = new JSONObject();
            }
        } else {
            fileJson = new JSONObject();
        }

        fileJson.put(date.toString(CONFIG_FORMAT), true);
        // Written as plain JSON, unlike the data files, which is why readConfigFile parses it
        // without URL decoding.
        ResourceIOUtils.write(config, fileJson.toString());
    }

    /**
     * Totals every entry except solid.json; the limit is inclusive, so a total exactly at MAX_SIZE
     * already triggers the purge.
     */
    private boolean checkFileSize() {
        FineFileEntry[] solidFiles = ResourceIOUtils.listEntry(SolidCollectConstants.FILE_PATH);
        long totalSize = 0;

        for (FineFileEntry file : solidFiles) {
            if (!SOLID_CONFIG_FILE.equals(file.getName())) {
                totalSize += file.getSize();
            }
        }

        if (totalSize >= SolidCollectConstants.MAX_SIZE) {
            return true;
        }
        return false;
    }

    /**
     * 配置文件中已记录前一天的导出时只打印日志，
     * 否则导出前一天的数据并记录到配置文件。
     */
    public void check(JDateTime date) {
        // The lookup and the mark written afterwards both use the day before date.
        JDateTime yesterday = date.clone().subDay(1);
        String config = StableUtils.pathJoin(SolidCollectConstants.FILE_PATH, SOLID_CONFIG_FILE);
        if (ResourceIOUtils.exist(config)) {
            JSONObject fileJson = readConfigFile(config);
            // A missing or unreadable config falls through to the export, so the day is saved
            // again whenever no mark can be read.
            if (fileJson != null && fileJson.getBoolean(yesterday.toString(CONFIG_FORMAT))) {
                MetricRegistry.getMetric().submit(ProcessLog.build("do not need to re export"));
                return;
            }
        }

        // The mark is written only after the save; the clone above keeps subDay from shifting the
        // caller's date.
        save(yesterday);
        writeConfFile(yesterday);
    }

    private String getFilePath(JDateTime date) {
        // The tests expect the date parsed from "201903" to give solid201903.json.
        return StableUtils.pathJoin(SolidCollectUtils.getFileName(date) + FILE_EXTENSION);
    }

    /**
     * Removes every entry except solid.json, so export marks survive a purge from writeFile or
     * delete.
     */
    private static void deleteSolidFile() {
        FineFileEntry[] allFile = ResourceIOUtils.listEntry(SolidCollectConstants.FILE_PATH);
        for (FineFileEntry fineFileEntry : allFile) {
            if (!SOLID_CONFIG_FILE.equals(fineFileEntry.getName())) {
                CommonUtils.deleteFile(new File(fineFileEntry.getPath()));
            }
        }
    }

    /**
     * Any read or parse failure is logged and yields null, which both callers treat as having no
     * marks.
     */
    private JSONObject readConfigFile(String fileName) {
        InputStream in = null;
        try {
            in = ResourceIOUtils.read(fileName);
            return new JSONObject(IOUtils.inputStream2String(in));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("error occur during read " + fileName, e);
            return null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().warn(e.getMessage(), e);
                }
            }
        }
    }

}
