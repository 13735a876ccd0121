/*
 * Builds one month's report as a JSON object. Basic fields come first: the build time, year-month,
 * app id and version. Then each registered record task runs over the start and end dates derived
 * from the given time, and its result is placed under the task's target. A JSONObject result is
 * merged into or put under that target, while a JSONArray result is stored under "info" and merged
 * by node. Tasks whose target does not parse to a known file entry are skipped with a warning.
 * Task failures are written under "log", keyed by task key, and do not stop the report. A single
 * instance is shared through double-checked locking.
 */
package com.fr.plugin.cloud.analytics.solid.core;

import com.fr.analysis.cloud.solid.SolidRecordManager;
import com.fr.analysis.cloud.solid.SolidRecordTask;
import com.fr.config.MarketConfig;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants;
import com.fr.plugin.cloud.analytics.solid.core.exception.SolidCollectLimitException;
import com.fr.plugin.cloud.analytics.solid.utils.SolidCollectUtils;
import com.fr.third.jodd.datetime.JDateTime;

import java.util.Collection;
import java.util.Iterator;

/**
 * <p>
 * 统计这个月的基础信息
 **/
public class SolidExporter {

    private static final String ATTR_TIME = "time";

    private static final String ATTR_YEAR_MONTH = "yearMonth";

    private static final String ATTR_APP_ID = "appID";

    private static final String ATTR_LIMIT = "limit";

    private static final String ATTR_ERROR_LOG = "errorLog";

    private static final String ATTR_LOG = "log";

    private static final String ATTR_EXCEPTION = "exception";

    private static final String ATTR_STACK_TRACE = "stackTrace";
    /**
     * 版本号
     */
    private static final String ATTR_VERSION = "version";
    /**
     * 信息
     */
    private static final String ATTR_INFO = "info";
    /**
     * 节点
     */
    private static final String ATTR_NODE = "node";

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static SolidExporter INSTANCE = null;

    private SolidExporter() {
    }

    public static SolidExporter getInstance() {
        if (null == INSTANCE) {
            synchronized (SolidExporter.class) {
                if (null == INSTANCE) {
                    INSTANCE = new SolidExporter();
                }
            }
        }
        return INSTANCE;
    }

    public JSONObject getFileStorage(JDateTime time) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);

        collectBasicInfo(jsonObject, time);

        collectAdditionalInfo(jsonObject, time);

        return jsonObject;
    }

    private void collectBasicInfo(JSONObject jsonObject, JDateTime time) {
        // This is the wall-clock time the report was built, while yearMonth is derived from the
        // time argument.
        jsonObject.put(ATTR_TIME, System.currentTimeMillis());
        jsonObject.put(ATTR_YEAR_MONTH, SolidCollectUtils.getSolidFileYearMonth(time));
        jsonObject.put(ATTR_APP_ID, MarketConfig.getInstance().getCloudOperationMaintenanceId());
        jsonObject.put(ATTR_VERSION, SolidCollectConstants.SOLID_VERSION);
    }

    private void collectAdditionalInfo(JSONObject rootJSONObj, JDateTime time) {
        JDateTime startTime = SolidCollectUtils.calculateStartDate(time);
        JDateTime endTime = SolidCollectUtils.calculateEndDate(time);
        // 遍历分析任务
        for (SolidRecordTask task : (Collection<SolidRecordTask>) (Collection) SolidRecordManager.getRegisteredRecordService()) {
            try {
                // 读取表之前校验允许写入
                if (SolidFileEntry.parse(task.target()) == SolidFileEntry.UNDEFINED) {
                    FineLoggerFactory.getLogger().warn("The table " + task.target() + " is not allowed to create.");
                    continue;
                }
                try {
                    // Results that are neither JSONObject nor JSONArray, including null, add
                    // nothing to the report.
                    Object value = task.value(startTime, endTime);
                    // 结果类型为JSONObject
                    if (value instanceof JSONObject) {
                        JSONObject valueObject = (JSONObject) value;
                        JSONObject jsonObject = rootJSONObj.optJSONObject(task.target());
                        // 信息已经存在
                        if (jsonObject != null) {
                            // Keys from the new result overwrite equal keys already present, and
                            // other existing keys stay.
                            mergeJSONObject(jsonObject, valueObject);
                        } else {
                            rootJSONObj.put(task.target(), valueObject);
                        }
                        // 结果类型为JSONArray
                    } else if (value instanceof JSONArray) {
                        // JSONArray{JSONObject{funcID, info}, JSONObject{funcID, info}}
                        JSONArray jsonArray = (JSONArray) value;
                        // 信息已经存在
                        JSONObject jsonObject = rootJSONObj.optJSONObject(task.target());
                        if (jsonObject != null) {
                            JSONArray localJSONArray = jsonObject.optJSONArray(ATTR_INFO);
                            if (localJSONArray != null) {
                                // Entries in the existing info array are merged with new entries
                                // that have the same node value.
                                mergeJSONArray(localJSONArray, jsonArray);
                            } else {
                                // The target exists but has no info array, so an info key holding
                                // the new array is added to it.
                                mergeJSONObject(jsonObject, ((JSONObject) JSONFactory.createJSON(JSON.OBJECT)).put(ATTR_INFO, jsonArray));
                            }
                        } else {
                            // 信息不存在
                            rootJSONObj.put(task.target(), ((JSONObject) JSONFactory.createJSON(JSON.OBJECT)).put(ATTR_INFO, jsonArray));
                        }

                    }
                } catch (SolidCollectLimitException e) {
                    // 查询结果太长, 放入日志
                    JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
                    // Stores the exception's string form followed by its message again, under
                    // "limit".
                    jsonObject.put(ATTR_LIMIT, e + e.getMessage());
                    JSONObject logObject = rootJSONObj.optJSONObject(ATTR_LOG);
                    if (logObject != null) {
                        // One log entry per task key; a later failure for the same key replaces
                        // the earlier entry.
                        logObject.put(task.key(), jsonObject);
                    } else {
                        rootJSONObj.put(ATTR_LOG, ((JSONObject) JSONFactory.createJSON(JSON.OBJECT)).put(task.key(), jsonObject));
                    }
                } catch (Exception e) {
                    // 分析执行报错, 放入日志
                    JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
                    // 异常堆栈
                    jsonObject.put(ATTR_ERROR_LOG, getExceptionLog(e));
                    JSONObject logObject = rootJSONObj.optJSONObject(ATTR_LOG);
                    if (logObject != null) {
                        logObject.put(task.key(), jsonObject);
                    } else {
                        rootJSONObj.put(ATTR_LOG, ((JSONObject) JSONFactory.createJSON(JSON.OBJECT)).put(task.key(), jsonObject));
                    }
                }

            } catch (Throwable throwable) {
                // Catches anything thrown outside the inner handlers, such as in target parsing or
                // log writing, so the remaining tasks still run.
                FineLoggerFactory.getLogger().error(throwable.getMessage(), throwable);
            }

        }
    }

    private JSONObject getExceptionLog(Exception exception) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        // Puts the exception object itself and its stack-trace array as values; their JSON form
        // depends on the JSON library.
        jsonObject.put(ATTR_EXCEPTION, exception);
        jsonObject.put(ATTR_STACK_TRACE, exception.getStackTrace());

        return jsonObject;
    }

    /**
     * For each local object, every new object with the same node is copied into it. New objects
     * whose node matches no local object are not added. Example: local [{node:"a",x:1}] with new
     * [{node:"a",x:2},{node:"b",x:3}] becomes [{node:"a",x:2}].
     */
    private void mergeJSONArray(JSONArray localJSONArray, JSONArray newJSONArray) {
        for (int localIndex = 0; localIndex < localJSONArray.size(); localIndex++) {
            JSONObject localJSONObject = localJSONArray.optJSONObject(localIndex);

            if (localJSONObject == null) {
                continue;
            }
            // 节点ID
            String localNode = localJSONObject.optString(ATTR_NODE);
            if (localNode != null) {
                for (int newIndex = 0; newIndex < newJSONArray.size(); newIndex++) {
                    JSONObject newJSONObject = newJSONArray.optJSONObject(newIndex);
                    if (newJSONObject != null) {
                        if (localNode.equals(newJSONObject.optString(ATTR_NODE))) {
                            mergeJSONObject(localJSONObject, newJSONObject);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shallow merge: a nested value under a shared key is replaced whole, not merged.
     */
    private void mergeJSONObject(JSONObject localJSONObject, JSONObject newJSONObject) {
        Iterator it = newJSONObject.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            localJSONObject.put(key, newJSONObject.opt(key));
        }
    }

}
