/*
 * Reports facts about installed plugins from the plugin service, plugin manager and cloud
 * configuration: name, version, pending updates, auto-update setting and build age. Several
 * helpers scan the installed or update list for an exact id match and otherwise fall back to an
 * empty string or a default boolean. getInstallationPluginList turns the installed list into
 * pluginId/pluginVersion JSON objects, which containsPlugin and searchPlugins then scan.
 * uploadFile is separate: it pushes a stream to Alibaba Cloud OSS using fields of a credentials
 * JSON object.
 */
package com.fr.plugin.cloud.analytics.core.utils;

import com.fr.decision.webservice.bean.plugin.InstallationPluginBean;
import com.fr.decision.webservice.bean.plugin.PluginStatusBean;
import com.fr.decision.webservice.bean.plugin.StorePluginBean;
import com.fr.decision.webservice.v10.plugin.PluginService;
import com.fr.general.CloudCenter;
import com.fr.general.CloudCenterConfig;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.xml.PluginElementName;
import com.fr.stable.StringUtils;
import com.fr.third.aliyun.oss.OSS;
import com.fr.third.aliyun.oss.OSSClientBuilder;
import com.fr.third.jodd.datetime.JDateTime;
import com.fr.update.base.UpdateTaskTypes;
import com.fr.update.cron.config.CronUpdateConfig;

import java.io.InputStream;
import java.util.List;

public class PluginUtils {


    public static String getCurrentPluginName(String pluginID) {
        List<InstallationPluginBean> installationPluginBeans = PluginService.getInstance().getInstallationPluginList();
        // A null list and an unmatched id both yield an empty string, so an uninstalled plugin
        // looks like one with an empty name.
        if (installationPluginBeans != null) {
            for (InstallationPluginBean installationPluginBean : installationPluginBeans) {
                if (pluginID.equals(installationPluginBean.getId())) {
                    return installationPluginBean.getName();
                }
            }
        }
        return StringUtils.EMPTY;
    }

    public static String getCurrentPluginVersion(String pluginID) {
        List<InstallationPluginBean> installationPluginBeans = PluginService.getInstance().getInstallationPluginList();
        // Same lookup as getCurrentPluginName, returning the version, or an empty string when the
        // id is not installed.
        if (installationPluginBeans != null) {
            for (InstallationPluginBean installationPluginBean : installationPluginBeans) {
                if (pluginID.equals(installationPluginBean.getId())) {
                    return installationPluginBean.getVersion();
                }
            }
        }
        return StringUtils.EMPTY;
    }

    public static String getLatestPluginVersion(String pluginID) {
        List<StorePluginBean> storePlugins = PluginService.getInstance().searchStorePlugin(null, null, pluginID);
        // Only the first hit of the store search by this id is used; no hits give an empty string.
        if (!storePlugins.isEmpty()) {
            return storePlugins.get(0).getVersion();
        }
        return StringUtils.EMPTY;
    }

    /**
     * 是否需要更新的插件版本
     *
     * @param pluginID
     * @return
     */
    public static boolean isLatestPluginVersion(String pluginID) {
        try {
            // Finding the id in the service's update list returns false; absence, a null list or
            // any exception while fetching all return true.
            List<PluginStatusBean> pluginStatusBeans = PluginService.getInstance().getInstallPluginUpdateList();
            if (pluginStatusBeans != null) {
                for (PluginStatusBean bean : pluginStatusBeans) {
                    if (pluginID.equals(bean.getPluginId())) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 是否开启自动更新
     * 1、系统全局配置中要开启自动更新
     * 2、plugin.xml 中需要配置开启自动更新
     *
     * @param pluginID
     * @return
     */
    public static boolean isAutoUpdate(String pluginID) {
        // Both must hold: the global cron update setting for plugins, and the AutoUpdate element
        // text in the plugin's xml. parseBoolean treats anything other than "true", ignoring case,
        // as false.
        return CronUpdateConfig.getInstance().isAutoUpdate(UpdateTaskTypes.Plugins.getKey()) && Boolean.parseBoolean(PluginManager.getContext(pluginID).getXml().getElement(PluginElementName.AutoUpdate).getContent());
    }

    /**
     * 插件版本长时间未更新
     * 当前版本号最后的时间戳与当前时间的差值时间超过60天，则未长时间更新，注意此数据为预估值，并未达到完全准确实际上的准确性
     *
     * @param pluginID
     * @return
     */
    public static boolean longTimeNotUpdated(String pluginID) {
        String version = getCurrentPluginVersion(pluginID);
        String[] splits = version.split("\\.");
        JDateTime nowJDateTime = new JDateTime();
        JDateTime exceedJDateTime = new JDateTime();
        // The last dot-separated part of the version is read as a date: "1.2.3.20200101" gives 1
        // January 2020.
        exceedJDateTime.parse(splits[splits.length - 1], "YYYYMMDD");
        // A parsed date not before now returns false; otherwise more than 60 days between the two
        // dates counts as long unchanged.
        if (nowJDateTime.isAfter(exceedJDateTime)) {
            // 大于60天未更新
            return JDatetimeUtils.calculateDaysBetween(nowJDateTime, exceedJDateTime) > 60;
        }
        return false;
    }

    /**
     * 检验用户当前系统是否在线
     *
     * @return
     */
    public static boolean isOnline() {
        // Needs the cloud centre set online and a non-empty "ping" URL. The result is true only
        // when the GET body is empty, and any request exception gives false.
        if (CloudCenterConfig.getInstance().isOnline()) {
            String pingUrl = CloudCenter.getInstance().acquireConf("ping", StringUtils.EMPTY);
            if (StringUtils.isNotEmpty(pingUrl)) {
                try {
                    return StringUtils.isEmpty(HttpToolbox.get(pingUrl));
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 获取全量的插件列表
     *
     * @return
     */
    public static JSONArray getInstallationPluginList() {
        // Each installed plugin becomes an object with pluginId and pluginVersion. Any exception
        // stops the loop and returns what was built so far, possibly an empty array.
        JSONArray pluginArray = JSONArray.create();
        try {
            List<InstallationPluginBean> installationPlugins = PluginService.getInstance().getInstallationPluginList();
            if (installationPlugins != null) {
                for (InstallationPluginBean installationPlugin : installationPlugins) {
                    JSONObject plugin = JSONObject.create();
                    plugin.put("pluginId", installationPlugin.getId());
                    plugin.put("pluginVersion", installationPlugin.getVersion());
                    pluginArray.add(plugin);
                }
            }
        } catch (Exception ignore) {
        }
        return pluginArray;
    }

    public static boolean containsPlugin(String pluginID, JSONArray plugins) {
        // Every element must be a JSONObject or the cast throws; matching is by exact pluginId.
        for (Object plugin : plugins) {
            JSONObject jsonObject = (JSONObject) plugin;
            if (pluginID.equals(jsonObject.optString("pluginId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 搜索全量插件列表中是否含有指定的pluginID
     *
     * @param pluginID
     * @param plugins
     * @return
     */
    public static JSONObject searchPlugins(String pluginID, JSONArray plugins) {
        for (Object p : plugins) {
            JSONObject jsonObject = (JSONObject) p;
            if (pluginID.equals(jsonObject.optString("pluginId"))) {
                return jsonObject;
            }
        }
        // When the id is absent a new empty object is returned, not null, so callers must test for
        // content.
        return JSONObject.create();
    }

    /**
     * 上传文件
     */
    public static boolean uploadFile(JSONObject credentials, InputStream inputStream, String objectName) {
        OSS ossClient = null;
        FineLoggerFactory.getLogger().info("start to upload {} to oss", objectName);
        try {
            // 创建OSSClient实例。
            ossClient = new OSSClientBuilder().build(credentials.getString("endpoint"), credentials.getString("accessKeyId"), credentials.getString("accessKeySecret"), credentials.getString("securityToken"));
            // 上传文件。
            ossClient.putObject(credentials.getString("bucket"), objectName, inputStream);
            FineLoggerFactory.getLogger().info("upload {} to oss success", objectName);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            if (ossClient != null) {
                ossClient.shutdown();
            }
        }
        // Reached only after an exception, since success returns early. The stream is not closed
        // here, so the caller keeps ownership of it.
        FineLoggerFactory.getLogger().error("upload {} to oss failed", objectName);
        return false;
    }
}
