/*
 * Collects monthly analytics packages from the treasures resource directory, stages them under the
 * clouds data area, uploads the result to cloud storage and records each upload with the market
 * API. merge picks one entry per month that passes a filter, copies or zips it into the staging
 * directory and returns the path to upload. upload builds that filter for one month, gets a
 * temporary credential, sends the file and submits a record. autoUpload handles last month first,
 * then uploadLackMonth fills older missing months up to a limit. The staging directory is shared
 * and wiped at the start of each merge, so merges must not overlap.
 */
package com.fr.plugin.cloud.analytics.core;

import com.fr.analysis.cloud.AnalysisFileFilter;
import com.fr.base.top.MarketApiClient;
import com.fr.base.top.exception.ApiException;
import com.fr.config.MarketConfig;
import com.fr.general.IOUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.plugin.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.cloud.analytics.core.request.CloudAnalysisSubmitRequest;
import com.fr.plugin.cloud.analytics.core.utils.CloudCenterUtils;
import com.fr.plugin.cloud.analytics.core.utils.JDatetimeUtils;
import com.fr.plugin.cloud.analytics.core.utils.PluginUtils;
import com.fr.plugin.cloud.analytics.core.utils.Zip4jUtils;
import com.fr.plugin.cloud.analytics.webservice.CloudAnalyticsService;
import com.fr.stable.CommonUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.jodd.datetime.JDateTime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SCOPE: all.
 * DESC:  Treasure manager.
 */
public class TreasureManager {
    /**
     * Prefix of every month entry; savePackageInfo strips it from names to recover the yyyyMM
     * value.
     */
    private static final String FILE_NAME = "treas";
    private static final String TREASURES_PATH = "treasures";
    /**
     * 分析包描述文件
     */
    private static final String PACKAGE_FILE = "package.json";
    private static final String CLOUDS_PATH = CloudAnalyticsConstants.CLOUDS_PATH;
    private static final String TEMP_DATA = "data";
    private static final String ZIP_SUFFIX = CloudAnalyticsConstants.ZIP_SUFFIX;
    // 多月分析包类型
    private static final String MULTI_MONTH = "multi_month";
    private static final String ANALYZE = "analyze";
    private static final String BASE_DIR = "operation";
    private static final String SLASH = "/";

    /**
     * Must match the whole name: the prefix, exactly six digits, then an optional zip suffix. For
     * "treas202105" or "treas202105.zip", group 1 is "202105".
     */
    private static final Pattern TREASURE_MONTH_FILE = Pattern.compile(FILE_NAME + "(\\d{6})(" + CloudAnalyticsConstants.ZIP_SUFFIX + ")?");
    /**
     * Counts last month too, so uploadLackMonth uploads at most two more months when last month
     * already succeeded.
     */
    private static final int UPLOAD_MONTH_LIMIT = 3;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TreasureManager INSTANCE = null;

    private TreasureManager() {
    }

    public static TreasureManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TreasureManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TreasureManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 合并分析包，返回待上传文件的路径，没有可上传的文件时返回空串
     */
    public String merge(AnalysisFileFilter filter) {
        // clouds/data/treasures.zip 下 包含 treas20210x.zip 这样的文件
        // or clouds/data/treasures/treas20210x/xxx.zip clouds/data/treasures/treas20210x/package.json
        // or treasure/treasx
        MetricRegistry.getMetric().submit(ProcessLog.build("Merge cloud analysis file"));

        // 清空data目录，免得新版双目录下同时检测出包进行merge
        TreasureManager.getInstance().clearTempDir();

        //包名对应的月份，同一月份可能有多个包名，进行去重
        Map<String, String> yearMonthMap = new HashMap<>(16);

        // Only the top level of the treasures directory is listed here; files inside month
        // directories are handled in the copy loop below.
        FineFileEntry[] entries = ResourceIOUtils.listEntry(TREASURES_PATH);
        //把收集的所有的年月情况都集合到一起（收集、选择、合并操作后再上传）
        for (FineFileEntry entry : entries) {
            String name = entry.getName();
            if (filter.accept(name)) {
                //匹配 treas202105.zip 或者 treas202105
                Matcher matcher = TREASURE_MONTH_FILE.matcher(name);
                // One entry is kept per month, and a directory wins over a zip. If treas202105.zip
                // is seen first and then treas202105, the directory replaces it; in the reverse
                // order the directory stays.
                if (matcher.matches()) {
                    String month = matcher.group(1);
                    //去重的同时，目录优先保留
                    if (yearMonthMap.containsKey(month)) {
                        String value = yearMonthMap.get(month);
                        //如果name是目录则覆盖值
                        if (value.endsWith(CloudAnalyticsConstants.ZIP_SUFFIX) &&
                                !name.endsWith(CloudAnalyticsConstants.ZIP_SUFFIX)) {
                            yearMonthMap.put(month, name);
                        }
                    } else {
                        yearMonthMap.put(month, name);
                    }
                }
            }
        }

        //最终返回的是treas202105.zip或treas202105(文件或者目录)的list集合
        List<String> finalList = new ArrayList<>(yearMonthMap.values());
        // An empty result means nothing matched the filter; upload logs this as "url is empty" and
        // returns false.
        if (finalList.isEmpty()) {
            return StringUtils.EMPTY;
        }

        // Staging directory clouds/data/treasures. The combined archive goes to a sibling path
        // with the zip suffix, outside the directory, so the archive is not packed into itself.
        String multiTreasDir = StableUtils.pathJoin(new String[]{CLOUDS_PATH, TEMP_DATA, TREASURES_PATH});
        String zipPath = multiTreasDir + ZIP_SUFFIX;

        for (String finalFile : finalList) {
            //分别拿到treasures/treas202105.zip
            String singleTreasPath = StableUtils.pathJoin(new String[]{TREASURES_PATH, finalFile});
            String finalPath = StableUtils.pathJoin(new String[]{multiTreasDir, finalFile});
            // Directory layout: treasures/treas202105 holds per-day zips and a package.json, which
            // are copied and then re-zipped.
            if (ResourceIOUtils.isDirectory(singleTreasPath)) {
                //遍历 treasures/treas202105目录的数据
                FineFileEntry[] zipEntries = ResourceIOUtils.listEntry(singleTreasPath);
                for (FineFileEntry zipEntry : zipEntries) {
                    // 不符合筛选规则或不是zip包的，不上传
                    if (filter.accept(zipEntry.getName()) && zipEntry.getName().endsWith(ZIP_SUFFIX)) {
                        String sourcePath = StableUtils.pathJoin(new String[]{singleTreasPath, zipEntry.getName()});
                        String destinationPath = StableUtils.pathJoin(new String[]{finalPath, zipEntry.getName()});
                        TreasureManager.getInstance().transfer(sourcePath, destinationPath);
                    }
                }
                // package文件若不存在，新增，存在，覆盖
                String packageFilePath = StableUtils.pathJoin(new String[]{singleTreasPath, PACKAGE_FILE});
                String destinationPath = StableUtils.pathJoin(new String[]{finalPath, PACKAGE_FILE});
                // transfer skips the copy when package.json is absent, so the staged package then
                // has no description file.
                TreasureManager.getInstance().transfer(packageFilePath, destinationPath);

                // 给每个单月treasures/treas202105目录都打好zip包,注意，用这个方法打包一定有个目标目录为xxx.zip，但不一定这个目录存在（如下面语句）
                String destinationZip = finalPath + ZIP_SUFFIX;
                // Packs the staged month into treas202105.zip and deletes the directory, leaving
                // only the zip in staging. If nothing was copied, the source directory may not
                // exist.
                Zip4jUtils.zip(ResourceIOUtils.getRealPath(finalPath), ResourceIOUtils.getRealPath(destinationZip));
                CommonUtils.deleteFile(new File(ResourceIOUtils.getRealPath(finalPath)));
            } else {
                // 旧包直接挪到数据区
                if (ResourceIOUtils.exist(singleTreasPath)) {
                    // Zip layout: the monthly archive is copied unchanged into the same staging
                    // directory.
                    String destinationPath = StableUtils.pathJoin(new String[]{CLOUDS_PATH, TEMP_DATA, TREASURES_PATH, finalFile});
                    TreasureManager.getInstance().transfer(singleTreasPath, destinationPath);
                }
            }
        }

        // 只有一个文件就直接上传
        if (finalList.size() == 1) {
            String fileName = finalList.get(0);
            String zipName = fileName.endsWith(ZIP_SUFFIX) ? fileName : fileName + ZIP_SUFFIX;
            return StableUtils.pathJoin(new String[]{multiTreasDir, zipName});
        }
        // 不是1个文件，那给这些文件打包
        TreasureManager.getInstance().savePackageInfo(finalList);
        Zip4jUtils.zip(ResourceIOUtils.getRealPath(multiTreasDir), ResourceIOUtils.getRealPath(zipPath));
        return zipPath;
    }

    /**
     * Copies the file's full content. It returns silently when the source is missing or is a
     * directory, so callers can pass optional files without checking first.
     */
    private void transfer(String sourcePath, String destinationPath) {
        // 给每个新包都存入 clouds/data/treasures/treas202105.zip
        if (!ResourceIOUtils.exist(sourcePath) || ResourceIOUtils.isDirectory(sourcePath)) {
            return;
        }
        ResourceIOUtils.write(destinationPath, ResourceIOUtils.read(sourcePath));
        MetricRegistry.getMetric().submit(ProcessLog.build("Transfer file successfully: " + destinationPath));
    }

    /**
     * Writes clouds/data/treasures/package.json describing a multi-month upload. For names
     * ["treas202104.zip", "treas202105"], time becomes ["202104", "202105"].
     */
    private void savePackageInfo(List<String> names) {
        String packagePath = StableUtils.pathJoin(new String[]{CLOUDS_PATH, TEMP_DATA, TREASURES_PATH, PACKAGE_FILE});
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        jsonObject.put("appName", MarketConfig.getInstance().getCloudOperationMaintenanceAppName());
        jsonObject.put("appId", MarketConfig.getInstance().getCloudOperationMaintenanceId());
        JSONArray times = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        for (String name : names) {
            // replaceAll takes regular expressions, so both the prefix and the suffix are applied
            // as patterns.
            String time = name.replaceAll(FILE_NAME, "").replaceAll(ZIP_SUFFIX, "");
            // 去重
            if (!times.contains(time)) {
                times.add(time);
            }
        }
        jsonObject.put("time", times);
        jsonObject.put("version", "3.2");
        jsonObject.put("type", MULTI_MONTH);

        ResourceIOUtils.write(packagePath, jsonObject.toString());
    }

    /**
     * Deletes all of clouds/data, including zips left by the last merge, so old packages are not
     * merged again.
     */
    private void clearTempDir() {
        String parentPath = StableUtils.pathJoin(new String[]{CLOUDS_PATH, TEMP_DATA});
        String dir = ResourceIOUtils.getRealPath(parentPath);
        File dirFile = new File(dir);
        if (dirFile.isDirectory()) {
            CommonUtils.deleteFile(dirFile);
        }
        MetricRegistry.getMetric().submit(ProcessLog.build("Clear temp directory"));
    }

    /**
     * 获取包的版本
     */
    private String readPackageVersion(String yearMonth) {
        String packageName = StableUtils.pathJoin(new String[]{TREASURES_PATH, FILE_NAME + yearMonth, PACKAGE_FILE});
        try {
            String packageJSON = IOUtils.inputStream2String(ResourceIOUtils.read(packageName));
            JSONObject packageJSONObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, packageJSON);
            return packageJSONObject.optString("version", "3.2");
        } catch (Exception e) {
            // 容错 读取package.json失败时用回3.2
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return "3.2";
    }

    /**
     * Returns true only when the file was uploaded and the submit request ran without an
     * ApiException. Every other path logs a ProcessLog entry or the error and returns false.
     */
    public boolean upload(final int selectedYear, final int selectedMonth, boolean autoUpload) {
        FineLoggerFactory.getLogger()
                .info(" upload process start, year is {}, month is {}", selectedYear, selectedMonth);

        MetricRegistry.getMetric().submit(ProcessLog.build("Start auto upload"));
        try {
            MarketApiClient marketApiClient = CloudAnalyticsService.getInstance().getClient();
            if (marketApiClient == null) {
                MetricRegistry.getMetric().submit(ProcessLog.build("Connected to market failed"));
                return false;
            }
            // Zero-pads the month, so year 2021 and month 5 give "202105".
            final String date = selectedYear + String.format("%02d", selectedMonth);

            //获取临时凭证作为一个单独的请求
            String timePath = ANALYZE + SLASH +
                    MarketConfig.getInstance().getCloudOperationMaintenanceAppKey() +
                    SLASH + MarketConfig.getInstance().getCloudOperationMaintenanceId() +
                    SLASH + FILE_NAME + date + ZIP_SUFFIX;
            // path, for example operation/analyze/<appKey>/<id>/treas202105.zip, is used for the
            // credential and the upload. The submit request gets timePath, which lacks the
            // operation prefix.
            String path = BASE_DIR + SLASH + timePath;
            // Substring match on the yyyyMM value, applied both to top-level entries and to files
            // inside month directories.
            AnalysisFileFilter analysisFileFilter = new AnalysisFileFilter() {
                @Override
                public boolean accept(String fileName) {
                    return fileName.contains(date);
                }
            };
            String url = TreasureManager.getInstance().merge(analysisFileFilter);
            if (!StringUtils.isEmpty(url)) {
                // url is a resource path returned by merge, read through ResourceIOUtils like the
                // other staged files.
                InputStream inputStream = ResourceIOUtils.read(url);
                if (inputStream == null) {
                    return false;
                }
                JSONObject stsToken = CloudCenterUtils.getTempWarrant(path);
                if (stsToken == null) {
                    // The stream is closed before each return once it has been opened.
                    inputStream.close();
                    MetricRegistry.getMetric().submit(ProcessLog.build("Connected to cloud center failed"));
                    return false;
                }
                boolean uploadSuccessful = PluginUtils.uploadFile(stsToken, inputStream, path);
                inputStream.close();
                if (uploadSuccessful) {
                    // The number of days in the selected month is sent as the treas count.
                    int dayCount = JDatetimeUtils.getDayCount(selectedYear, selectedMonth);

                    String version = readPackageVersion(date);

                    // Runs only after the file upload succeeds. An ApiException here still leads
                    // to false, even though the file is already stored.
                    marketApiClient.execute(new CloudAnalysisSubmitRequest()
                            .setAppId(MarketConfig.getInstance().getCloudOperationMaintenanceId())
                            .setAppName(MarketConfig.getInstance().getCloudOperationMaintenanceAppName())
                            .setTime(date)
                            .setPath(timePath)
                            .setTreasCount(String.valueOf(dayCount))
                            .setVersion(version)
                            .setPlatformEmail(CloudAnalyticsConfig.getInstance().getEmail())
                            .setAuto(autoUpload));// field auto: 是否为自动上报
                    MetricRegistry.getMetric().submit(ProcessLog.build("Auto upload successfully"));
                    return true;
                } else {
                    MetricRegistry.getMetric().submit(ProcessLog.build("Auto upload failed"));
                    return false;
                }
            } else {
                MetricRegistry.getMetric().submit(ProcessLog.build("url is empty"));
                return false;
            }
        } catch (ApiException | IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            MetricRegistry.getMetric().submit(ProcessLog.build("Error happened when auto upload: " + e.getMessage()));
        }
        return false;
    }

    /**
     * Uploads months the market reports as missing, newest first, stopping once uploadLimit
     * uploads have succeeded.
     */
    public void uploadLackMonth(boolean lastMonthExists) {
        // 上传缺失月份treasures
        // 如果上个月已上传成功，只需再上传两个月
        // 否则最多上传三个月
        int uploadLimit = lastMonthExists ? UPLOAD_MONTH_LIMIT - 1 : UPLOAD_MONTH_LIMIT;
        JSONArray lackMonthArray = CloudAnalyticsService.getInstance().getLackMonth();
        if (lackMonthArray == null || lackMonthArray.isEmpty()) {
            MetricRegistry.getMetric()
                    .submit(ProcessLog.build("do not need to upload lack month, or response missing from market"));
            return;
        }

        MetricRegistry.getMetric().submit(ProcessLog.build("lack month array is {}", lackMonthArray.toString()));

        // yyyyMM strings sort in date order, so walking the list from the end visits the newest
        // month first.
        List yearMonthList = lackMonthArray.getList();
        Collections.sort(yearMonthList);

        int uploadedMonth = 0;

        // Last month is derived the same way as in autoUpload, so the month that autoUpload
        // already tried is skipped.
        JDateTime datetime = new JDateTime().subMonth(1);

        String lastMonth = datetime.getYear() + String.format("%02d", datetime.getMonth());

        for (int i = yearMonthList.size() - 1; i >= 0; i--) {
            String lackMonth = (String) yearMonthList.get(i);
            // 不需要补充上个月 因为在autoUpload中已经处理
            if (lastMonth.equals(lackMonth)) {
                FineLoggerFactory.getLogger().debug("yearmonth list contain last month {}, skip it", lackMonth);
                continue;
            }

            // Splits a yyyyMM value: "202103" gives year 2021 and month 3.
            int year = Integer.parseInt(lackMonth.substring(0, 4));
            int month = Integer.parseInt(lackMonth.substring(4));
            String lackMonthFilePath = StableUtils.pathJoin(new String[]{TREASURES_PATH, FILE_NAME + lackMonth});

            // The check uses the name without the zip suffix, so only an entry at
            // treasures/treas<yyyyMM> counts as present.
            if (!ResourceIOUtils.exist(lackMonthFilePath)) {
                MetricRegistry.getMetric().submit(ProcessLog
                        .build(" {} year {} month treasure data missing",
                                year,
                                month)
                );
                continue;
            }

            // Exports the month's statistics first if they are not there yet, then runs the same
            // upload path as last month.
            TreasureExporter.getInstance().exportIfAbsent(year, month);

            if (getInstance().upload(year, month, true)) {
                uploadedMonth++;
                // Only successful uploads count toward the limit. With lastMonthExists true and a
                // limit of 2, the loop stops after two successes, but it keeps going past any
                // number of failures.
                if (uploadedMonth == uploadLimit) {
                    return;
                }
            }
        }
    }

    /**
     * 自动上传上个月的有效埋点库
     */
    public void autoUpload() {
        // Entry point of the monthly job: export and upload last month, then backfill older
        // missing months.
        MetricRegistry.getMetric().submit(ProcessLog.build("start auto upload job"));
        JDateTime lastMonthDate = new JDateTime().subMonth(1);
        //导出上个月的统计数据，如果数据已经存在就不导出
        TreasureExporter.getInstance().exportIfAbsent(lastMonthDate.getYear(), lastMonthDate.getMonth());
        //上传上个月的统计数据
        boolean lastMonthExists = TreasureManager.getInstance().upload(lastMonthDate.getYear(), lastMonthDate.getMonth(),
                true);

        // 上传缺失月份的treasures
        TreasureManager.getInstance().uploadLackMonth(lastMonthExists);
        MetricRegistry.getMetric().submit(ProcessLog.build("finish auto upload job"));
    }
}
