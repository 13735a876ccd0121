/*
 * Builds the parameter map for a submit call that carries an app's id, name, time, path,
 * treasCount, version, platform email and auto flag to the URL held in PluginProperty's submit
 * setting. Callers chain the setters, each of which stores one field and returns the same
 * instance. The base request class then reads getRequestUrl, getParams and getResponseClass. No
 * field is required, because check accepts any state.
 */
package com.fr.plugin.cloud.analytics.core.request;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.plugin.cloud.analytics.core.PluginProperty;
import com.fr.plugin.cloud.analytics.core.response.CloudAnalysisSubmitResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 带分析模板数据的传递和保存
 */
public class CloudAnalysisSubmitRequest extends BaseMarketApiRequest<CloudAnalysisSubmitResponse> {

    /**
     * Keys under which getParams places each field; the time and path fields go under the short
     * keys "time" and "path", not under names matching their constants.
     */
    private static final String APP_ID = "appId";
    private static final String APP_NAME = "appName";
    private static final String APP_TIME = "time";
    private static final String APP_PATH = "path";
    private static final String TREAS_COUNT = "treasCount";
    private static final String VERSION = "version";
    private static final String PLATFORM_EMAIL = "platformEmail";
    private static final String IS_AUTO = "isAuto";
    private String appId;
    private String appName;
    private String time;
    private String path;
    private String treasCount;
    private String version;
    private String  platformEmail;
    /**
     * Only non-String field, so it never goes out empty: getParams turns it into "true" or
     * "false", and it stays false if setAuto is never called.
     */
    private boolean isAuto;


    public CloudAnalysisSubmitRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public CloudAnalysisSubmitRequest setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public CloudAnalysisSubmitRequest setTime(String time) {
        this.time = time;
        return this;
    }

    public CloudAnalysisSubmitRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public CloudAnalysisSubmitRequest setTreasCount(String treasCount) {
        this.treasCount = treasCount;
        return this;
    }

    public CloudAnalysisSubmitRequest setVersion(String version) {
        this.version = version;
        return this;
    }

    public CloudAnalysisSubmitRequest setPlatformEmail(String platformEmail) {
        this.platformEmail = platformEmail;
        return this;
    }

    public CloudAnalysisSubmitRequest setAuto(boolean auto) {
        isAuto = auto;
        return this;
    }

    @Override
    public String getApiMethodName() {
        // Name reported to the base request; here it is the class name itself, while
        // CloudAnalyzeLackMonthRequest uses a separate constant.
        return "CloudAnalysisSubmitRequest";
    }

    @Override
    public String getRequestUrl() {
        return PluginProperty.getProperty().getSubmitUrl();
    }

    /**
     * Accepts every combination of fields, including all nulls; nothing here throws ApiException.
     */
    @Override
    public void check() throws ApiException {

    }

    @Override
    public Map<String, String> getParams() {
        // Each field goes in under its key. A String field that was never set stays null and is
        // stored as a null value, which HashMap allows. The map grows past the given capacity as
        // needed to hold all eight entries.
        Map<String, String> map = new HashMap<String, String>(4);
        map.put(APP_ID, appId);
        map.put(APP_NAME, appName);
        map.put(APP_TIME, time);
        map.put(APP_PATH, path);
        map.put(TREAS_COUNT, treasCount);
        map.put(VERSION, version);
        map.put(PLATFORM_EMAIL, platformEmail);
        map.put(IS_AUTO, String.valueOf(isAuto));
        return map;
    }

    @Override
    public Class<CloudAnalysisSubmitResponse> getResponseClass() {
        return CloudAnalysisSubmitResponse.class;
    }

}
