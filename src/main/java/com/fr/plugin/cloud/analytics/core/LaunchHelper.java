/*
 * Runs plugin-start work for cloud analytics. It registers the treasures resource folder and, on a
 * background pool, reports the plugin updates recorded in UPDATE_PLUGINS_FILE as metric focus
 * points. Each report compares a saved plugin entry with the installed plugin list and submits one
 * FocusPoint with the plugin name, the old and new version and a success or failed result. The
 * singleton is created lazily, and the pool is a static that is created when the class
 * initializes.
 */
package com.fr.plugin.cloud.analytics.core;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.general.IOUtils;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.io.base.WebInfResourceFolders;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.cloud.analytics.core.utils.PluginUtils;
import com.fr.plugin.context.PluginContexts;
import com.fr.stable.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class LaunchHelper {
    private static final String ID = "FR-F5009";
    private static final String PLUGIN = "plugin";
    private static final String OLD_VERSION = "oldVersion";
    private static final String NEW_VERSION = "newVersion";
    private static final String UPDATE_RESULT = "updateResult";
    private static final String SUCCESS = "success";
    private static final String FAILED = "failed";


    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static LaunchHelper INSTANCE = null;
    /**
     * A cached pool obtained from the current plugin context when the class initializes, with
     * threads named by the CloudAnalyticsCollectUpdate factory.
     */
    private static final ExecutorService collectUpdate = PluginContexts.currentContext().newCachedThreadPool(new NamedThreadFactory("CloudAnalyticsCollectUpdate"));

    private LaunchHelper() {
    }

    public static LaunchHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (LaunchHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LaunchHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns without waiting, because the update report runs on collectUpdate, so callers such as
     * the record executor's init are not blocked by file reading or plugin lookups.
     */
    public void start() {
        WebInfResourceFolders.add("treasures");
        // 上传插件更新信息
        collectUpdate.execute(new Runnable() {
            @Override
            public void run() {
                collectUpdatePlugins();
            }
        });
    }


    /**
     * Reads the saved plugin list. An entry still installed under another version is reported as
     * a successful update. One whose version did not change is reported as failed only when auto
     * update is on and the market is online; one no longer installed is not reported (isAutoUpdate
     * finds no plug-in context for it). The file is deleted in finally,
     * so one file is reported at most once, even if parsing fails.
     */
    private void collectUpdatePlugins() {
        // No saved list means there is nothing to report, and the finally block below is skipped
        // as well.
        if (!ResourceIOUtils.exist(CloudAnalyticsConstants.UPDATE_PLUGINS_FILE)) {
            return;
        }
        try {
            // The file is expected to hold a JSON array of objects with pluginId and
            // pluginVersion. An element that is not an object makes the cast below throw, which
            // the outer catch logs and which ends the loop.
            JSONArray jsonArray = (JSONArray) JSONFactory.createJSON(JSON.ARRAY, IOUtils.inputStream2String(ResourceIOUtils.read(CloudAnalyticsConstants.UPDATE_PLUGINS_FILE)));
            JSONArray currentPluginList = PluginUtils.getInstallationPluginList();
            for (Iterator iterator = jsonArray.iterator(); iterator.hasNext(); ) {
                JSONObject jsonObject = (JSONObject) iterator.next();
                String pluginId = jsonObject.optString("pluginId");
                // A per-entry try keeps one entry's exception from stopping the rest of the list.
                try {
                    // Example: a saved version of 1.0 and an installed version of 1.1 give a
                    // success point with old 1.0 and new 1.1. A missing saved version reads as
                    // empty and so counts as changed.
                    if (PluginUtils.containsPlugin(pluginId, currentPluginList) && !jsonObject.optString("pluginVersion", "").equals(PluginUtils.getCurrentPluginVersion(pluginId))) {
                        //插件已更新
                        Map<String, String> data = new HashMap<String, String>();
                        data.put(PLUGIN, PluginUtils.getCurrentPluginName(pluginId));
                        data.put(OLD_VERSION, PluginUtils.searchPlugins(pluginId, jsonArray).optString("pluginVersion", ""));
                        data.put(NEW_VERSION, PluginUtils.getCurrentPluginVersion(pluginId));
                        data.put(UPDATE_RESULT, SUCCESS);

                        MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, data));
                    } else if (PluginUtils.isAutoUpdate(pluginId) && PluginUtils.isOnline()) {
                        //开启了自动更新，并且插件市场可连接时才上传插件更新失败的信息
                        Map<String, String> data = new HashMap<String, String>();
                        data.put(PLUGIN, PluginUtils.getCurrentPluginName(pluginId));
                        data.put(OLD_VERSION, PluginUtils.searchPlugins(pluginId, jsonArray).optString("pluginVersion", ""));
                        // On failure the new version is the latest available one, since the
                        // installed version did not change.
                        data.put(NEW_VERSION, PluginUtils.getLatestPluginVersion(pluginId));
                        data.put(UPDATE_RESULT, FAILED);
                        MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, data));
                    }
                } catch (Exception ignore) {
                }

            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            CommonUtils.deleteFile(new File(ResourceIOUtils.getRealPath(CloudAnalyticsConstants.UPDATE_PLUGINS_FILE)));
        }
    }
}
