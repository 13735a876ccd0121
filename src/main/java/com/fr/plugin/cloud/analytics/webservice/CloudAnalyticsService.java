/*
 * Serves the cloud analytics maintenance page. It keeps config switches and the notification email
 * in CloudAnalyticsConfig, builds monthly analysis packages under treasures, checks uploads
 * against the months the plugin market reports as lacking, and disables or updates the plugin.
 * Every config change runs inside Configurations.update. The month methods walk the same range
 * from JDatetimeUtils and key their results by the yyyyMM string from yearMonth. upload builds on
 * uploadCheck, which builds on getLackMonth and getClient, so a null from the client reaches up
 * through uploadCheck to upload.
 */
package com.fr.plugin.cloud.analytics.webservice;

import com.fr.analysis.cloud.AnalysisFileFilter;
import com.fr.base.top.MarketApiClient;
import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.config.MarketConfig;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.v10.plugin.PluginService;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSONArray;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.core.TreasureExporter;
import com.fr.plugin.cloud.analytics.core.TreasureManager;
import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;
import com.fr.plugin.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.cloud.analytics.core.request.CloudAnalyzeLackMonthRequest;
import com.fr.plugin.cloud.analytics.core.utils.JDatetimeUtils;
import com.fr.plugin.cloud.analytics.core.utils.PluginUtils;
import com.fr.plugin.cloud.analytics.webservice.bean.CloudAnalyticsConfigBean;
import com.fr.plugin.cloud.analytics.webservice.bean.CloudAnalyticsTimeBean;
import com.fr.plugin.cloud.analytics.webservice.bean.CloudAnalyticsTreasureBean;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 云端运维管理页的服务
 */
public class CloudAnalyticsService {

    /**
     * Monthly packages live at treasures/treas plus yyyyMM, either as a directory or with
     * ZIP_SUFFIX appended.
     */
    private static final String TREASURES_PATH = "treasures";
    private static final String FILE_NAME = "treas";
    private static final String ZIP_SUFFIX = CloudAnalyticsConstants.ZIP_SUFFIX;
    private static final String PLUGIN_ID = CloudAnalyticsConstants.PLUGIN_ID;
    /**
     * Per-month outcomes that upload reports: already on the cloud, uploaded now, or upload
     * returned false.
     */
    private static final String UPLOADED = "uploaded";
    private static final String SUCCESS = "success";
    private static final String FAILED = "failed";

    private static final CloudAnalyticsService INSTANCE = new CloudAnalyticsService();

    public static CloudAnalyticsService getInstance() {
        return INSTANCE;
    }

    /**
     * 配置开关、通知邮箱，以及该用户是否还需弹出邮箱填写框(未填邮箱且未关闭弹窗)
     */
    public Map<String, Object> getInfo(String userId) {
        CloudAnalyticsConfig config = CloudAnalyticsConfig.getInstance();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("config", CloudAnalyticsConfigBean.create(config));
        info.put("email", config.getEmail());
        // True only when no email is set and this user has not turned the dialog off. An email set
        // by anyone hides the dialog for everyone.
        info.put("emailDialog", StringUtils.isEmpty(config.getEmail()) && !config.isEmailDialogDisabled(userId));
        return info;
    }

    public void setConfig(final CloudAnalyticsConfigBean bean) {
        // Copies each switch from the bean onto the config inside one update, so all nine change
        // together. The bean must carry every switch, because a switch left at its default false
        // overwrites the stored value.
        Configurations.update(new WorkerAdaptor(CloudAnalyticsConfig.class) {
            @Override
            public void run() {
                CloudAnalyticsConfig config = CloudAnalyticsConfig.getInstance();
                config.setImmediateBuriedPointCollect(bean.isImmediateBuriedPointCollect());
                config.setScheduleBuriedPointCollect(bean.isScheduleBuriedPointCollect());
                config.setFRModuleCollect(bean.isFrModuleCollect());
                config.setBIModuleCollect(bean.isBiModuleCollect());
                config.setFRAccessorCollect(bean.isFrAccessorCollect());
                config.setPluginUpdateMessage(bean.isPluginUpdateMessage());
                config.setSystemRemind(bean.isSystemRemind());
                config.setTreasureExport(bean.isTreasureExport());
                config.setSolidExport(bean.isSolidExport());
            }
        });
    }

    /**
     * 范围内每个月(yyyyMM)是否已有分析包(月目录或月压缩包)
     */
    public Map<String, Boolean> verify(CloudAnalyticsTimeBean start, CloudAnalyticsTimeBean end) {
        Map<String, Boolean> result = new LinkedHashMap<>();
        // LinkedHashMap keeps the keys in range order. Example: treasures/treas202403 existing
        // only as a directory still makes 202403 true.
        for (CloudAnalyticsTimeBean month : JDatetimeUtils.getIncludedYearMonthBeans(start, end)) {
            String monthPath = StableUtils.pathJoin(TREASURES_PATH, FILE_NAME + yearMonth(month));
            result.put(yearMonth(month), ResourceIOUtils.exist(monthPath) || ResourceIOUtils.exist(monthPath + ZIP_SUFFIX));
        }
        return result;
    }

    /**
     * 补齐范围内(不含未来)各月缺少的日包，再合并为一个下载包
     */
    public CloudAnalyticsTreasureBean getTreasureBean(CloudAnalyticsTimeBean start, CloudAnalyticsTimeBean end) {
        final List<String> months = new ArrayList<>();
        for (CloudAnalyticsTimeBean month : JDatetimeUtils.getIncludedYearMonthBeans(start, end)) {
            // Future months are skipped entirely, neither exported nor included in the merge.
            if (!JDatetimeUtils.isFutureMonth(month)) {
                MetricRegistry.getMetric().submit(ProcessLog.build("Start download: {}{}{}", FILE_NAME, yearMonth(month), ZIP_SUFFIX));
                // exportIfAbsent runs before the merge, so a month with no package gets one built
                // first.
                TreasureExporter.getInstance().exportIfAbsent(month.getYear(), month.getMonth());
                months.add(yearMonth(month));
            }
        }
        // If no past or current month is in range, no merge runs and the path is empty. The filter
        // accepts any file name containing one of the yyyyMM strings; for example, treas202403
        // plus ZIP_SUFFIX matches 202403.
        String zipPath = months.isEmpty() ? StringUtils.EMPTY : TreasureManager.getInstance().merge(new AnalysisFileFilter() {
            @Override
            public boolean accept(String fileName) {
                for (String month : months) {
                    if (fileName.contains(month)) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The name is the text after the last slash; for an empty path it is empty too.
        return new CloudAnalyticsTreasureBean(zipPath, zipPath.substring(zipPath.lastIndexOf('/') + 1));
    }

    /**
     * 范围内每个月是否已上传，以云端的缺失月份为准；连不上云端时为null
     */
    public Map<String, Boolean> uploadCheck(CloudAnalyticsTimeBean start, CloudAnalyticsTimeBean end) {
        // A null is passed through rather than treating every month as either uploaded or missing.
        JSONArray lackMonths = getLackMonth();
        if (lackMonths == null) {
            return null;
        }
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (CloudAnalyticsTimeBean month : JDatetimeUtils.getIncludedYearMonthBeans(start, end)) {
            // A month counts as uploaded exactly when its yyyyMM string is absent from the lacking
            // list. The comparison is on strings, which getLackMonth ensures by converting each
            // element.
            result.put(yearMonth(month), !lackMonths.contains(yearMonth(month)));
        }
        return result;
    }

    /**
     * 逐月手动上传，已上传的月份除非cover否则跳过；结果为每月的uploaded/success/failed
     */
    public Map<String, String> upload(CloudAnalyticsTimeBean start, CloudAnalyticsTimeBean end, boolean cover) {
        // With cover, or when the cloud cannot be reached, uploaded is null. In that case every
        // past or current month is exported and uploaded again.
        Map<String, Boolean> uploaded = cover ? null : uploadCheck(start, end);
        Map<String, String> result = new LinkedHashMap<>();
        for (CloudAnalyticsTimeBean month : JDatetimeUtils.getIncludedYearMonthBeans(start, end)) {
            if (JDatetimeUtils.isFutureMonth(month)) {
                continue;
            }
            if (uploaded != null && Boolean.TRUE.equals(uploaded.get(yearMonth(month)))) {
                result.put(yearMonth(month), UPLOADED);
                continue;
            }
            TreasureExporter.getInstance().exportIfAbsent(month.getYear(), month.getMonth());
            // Each month is uploaded on its own, so one failure leaves the other months' results
            // standing.
            boolean success = TreasureManager.getInstance().upload(month.getYear(), month.getMonth(), false);
            result.put(yearMonth(month), success ? SUCCESS : FAILED);
        }
        return result;
    }

    public Response pluginDisabled(HttpServletRequest req, HttpServletResponse res) {
        return Response.ok(PluginService.getInstance().disablePlugin(PLUGIN_ID));
    }

    /**
     * 更新前记下当前插件列表，下次启动时上报更新结果
     */
    public Response pluginUpdateFromStore(HttpServletRequest req, HttpServletResponse res) {
        // The list is written before the update starts, so it reflects the plugins as they were.
        saveInstalledPlugins();
        return Response.ok(PluginService.getInstance().updatePluginFromStore(PLUGIN_ID));
    }

    /**
     * 请求体为插件安装包
     */
    public Response pluginUpdateFromDisk(HttpServletRequest req, HttpServletResponse res, String id) throws Exception {
        saveInstalledPlugins();
        // The request stream is handed on unread, so nothing before this point may consume the
        // body.
        return Response.ok(PluginService.getInstance().updatePluginFromDisk(id, req.getInputStream()));
    }

    public String getEmail() {
        return CloudAnalyticsConfig.getInstance().getEmail();
    }

    public Response setEmail(final String email) {
        // An empty string is stored as given. getInfo treats an empty email as unset, so the
        // dialog can show again.
        Configurations.update(new WorkerAdaptor(CloudAnalyticsConfig.class) {
            @Override
            public void run() {
                CloudAnalyticsConfig.getInstance().setEmail(email);
            }
        });
        return Response.ok(true);
    }

    public Response disabledEmailDialog(final String userId) {
        Configurations.update(new WorkerAdaptor(CloudAnalyticsConfig.class) {
            @Override
            public void run() {
                CloudAnalyticsConfig.getInstance().disableEmailDialog(userId);
            }
        });
        return Response.success();
    }

    /**
     * 插件市场连不上时为null
     */
    public MarketApiClient getClient() {
        // A fresh client is created per call; callers must handle null, as getLackMonth does.
        return PluginUtils.isOnline() ? new MarketApiClient() : null;
    }

    /**
     * 云端缺少数据的月份(yyyyMM)，连不上或出错时为null
     */
    public JSONArray getLackMonth() {
        MarketApiClient client = getClient();
        if (client == null) {
            return null;
        }
        try {
            DefaultMarketApiResponse response = client.execute(new CloudAnalyzeLackMonthRequest()
                    .setAppId(MarketConfig.getInstance().getCloudOperationMaintenanceId()));
            JSONArray months = JSONArray.create();
            // Each element goes through String.valueOf, so a numeric 202403 becomes "202403" and
            // matches the string keys in uploadCheck. Data that is not a list yields an empty
            // array, which uploadCheck reads as every month uploaded.
            if (response.getData() instanceof List) {
                for (Object month : (List) response.getData()) {
                    months.add(String.valueOf(month));
                }
            }
            return months;
        } catch (ApiException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    private void saveInstalledPlugins() {
        ResourceIOUtils.write(CloudAnalyticsConstants.UPDATE_PLUGINS_FILE, PluginUtils.getInstallationPluginList().toString());
    }

    /**
     * Zero-pads the month: year 2024, month 3 gives 202403.
     */
    private static String yearMonth(CloudAnalyticsTimeBean month) {
        return month.getYear() + String.format("%02d", month.getMonth());
    }
}
