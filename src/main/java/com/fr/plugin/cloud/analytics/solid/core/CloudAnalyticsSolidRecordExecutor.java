/*
 * Keeps registered record tasks in a map keyed by task key, and starts the export job and
 * export-check job when constructed. feedBackTask gives out the stored report only to the caller
 * that takes a state-hub key through setIfNotExist. That key is cleared when a day has passed
 * since the last grant, or through unlockSolidFile, restart or deleteSolidFile. The granted
 * content is read from storage, optionally checked for size, encrypted with the public key, and
 * returned with its newlines removed.
 */
package com.fr.plugin.cloud.analytics.solid.core;

import com.fr.analysis.cloud.solid.SolidRecordExecutor;
import com.fr.analysis.cloud.solid.SolidRecordTask;
import com.fr.json.JSONArray;
import com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants;
import com.fr.plugin.cloud.analytics.solid.schedule.SolidExportCheckJob;
import com.fr.plugin.cloud.analytics.solid.schedule.SolidExportJob;
import com.fr.security.SecurityToolbox;
import com.fr.stable.StringUtils;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class CloudAnalyticsSolidRecordExecutor implements SolidRecordExecutor {

    private final static String SOLID_KEY = "solidFilePath";

    /**
     * Static, so every instance shares it; starting at -1 makes the first feedBackTask call clear
     * any leftover lock.
     */
    private static volatile long lastLockTimestamp = -1;


    private ConcurrentHashMap<String, SolidRecordTask> recordTaskMap = new ConcurrentHashMap<>(8);

    /**
     * Created on first use by getStateHubService and reused after that.
     */
    private StateHubService service = null;

    public CloudAnalyticsSolidRecordExecutor() {
        init();
    }

    private void init() {
        // 启动分析任务
        SolidExportJob.startJob();
        // 启动文件检查任务
        SolidExportCheckJob.startJob();
    }

    private StateHubService getStateHubService(){
        if (service == null) {
            service = StateHubManager.applyForService("solid");
        }
        return service;
    }

    /**
     * 数据回调
     * @param auth 非空时校验数据条数
     * @return 加密后的数据，未取得锁或无数据时为null
     * @throws Exception
     */
    public synchronized String feedBackTask(String auth) throws Exception {

        // 如果当前时间 - 上一次数据回调的时间 大于等于 一天，则重置锁，开启下一次回调
        if (System.currentTimeMillis() - lastLockTimestamp >= SolidCollectConstants.LOCK_TIME_INTERVAL) {
            // Example: after a grant at time T, a call at T + 86,400,000 or later deletes the key,
            // so setIfNotExist can succeed again.
            unlockSolidFile();
        }

        // Only the caller that creates the key gets true, and the timestamp is set only then. The
        // key stays taken even if feedBack returns null because the content is empty or too large.
        if(getStateHubService().setIfNotExist(SOLID_KEY, SolidCollectConstants.FILE_PATH)){
            lastLockTimestamp = System.currentTimeMillis();
            return feedBack(auth);
        }
         return null;
    }

    private String feedBack(String auth) throws Exception {
        JSONArray solidFileContent = SolidFileStorage.getInstance().getSolidContent(SolidCollectConstants.FILE_PATH);
        if (solidFileContent.isEmpty()) {
            return null;
        }
        // The size check runs only when auth is non-empty; arrays with more than 10000 entries
        // then give null.
        if (StringUtils.isNotEmpty(auth) && !checkSizeNormal(solidFileContent)) {
            return null;
        }
        String result = SecurityToolbox.encrypt(solidFileContent.toString(), SecurityToolbox.string2PublicKey(SolidCollectConstants.PUBLIC_KEY));
        // Removes every newline from the encrypted string, so the result is a single line.
        return SolidCollectConstants.NEW_LINE.matcher(result).replaceAll("");
    }

    private boolean checkSizeNormal(JSONArray array) {
        return array.size() <= SolidCollectConstants.ARRAY_MAX_SIZE;
    }

    /**
     * 手动调用接口
     */
    public void saveByManual(String yearMonth) throws Exception {
        SolidFileStorage.getInstance().saveByManual(yearMonth);
    }


    public void deleteSolidFile() {
        SolidFileStorage.getInstance().delete();
        // Removes the stored report and releases the lock, so the next feedBackTask can take it
        // again.
        getStateHubService().deleteLock(SOLID_KEY);
    }

    public void unlockSolidFile() {
        getStateHubService().deleteLock(SOLID_KEY);
    }

    @Override
    public void restart() {
        getStateHubService().deleteLock(SOLID_KEY);
    }

    public void clean() {
        //停止定时任务
        SolidExportJob.stopJob();
        // Stops both jobs and clears the registered tasks; the state-hub lock is left as it is.
        SolidExportCheckJob.stopJob();

        //删除manager缓存
        recordTaskMap.clear();
    }

    public void addRecordTask(SolidRecordTask recordTask) {
        // The first task registered under a key is kept, and later tasks with the same key are
        // ignored.
        recordTaskMap.putIfAbsent(recordTask.key(), recordTask);
    }

    public void removeRecordTask(String key) {
        recordTaskMap.remove(key);
    }

    public boolean checkRecordTaskExist(String key) {
        return recordTaskMap.containsKey(key);
    }

    public Collection<SolidRecordTask> getRecordTask() {
        // Returns the map's live values view, which reflects later adds and removes.
        return recordTaskMap.values();
    }

}
