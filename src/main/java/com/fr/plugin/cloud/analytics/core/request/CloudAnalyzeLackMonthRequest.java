/*
 * Asks which months lack data for one app. It sends only app_id to the URL held in
 * PluginProperty's all-info setting, and the reply is read as a plain DefaultMarketApiResponse.
 * check runs the base class's checkStringParam on app_id, so appId is the one field that gets
 * validated.
 */
package com.fr.plugin.cloud.analytics.core.request;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.plugin.cloud.analytics.core.PluginProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询缺少数据的月份
 */
public class CloudAnalyzeLackMonthRequest extends BaseMarketApiRequest<DefaultMarketApiResponse> {

    public static final String API_METHOD = "AnalyzeLackMonth";
    /**
     * The wire key is snake case, app_id, unlike the appId key that CloudAnalysisSubmitRequest
     * sends.
     */
    public static final String APP_ID = "app_id";

    private String appId;

    /**
     * 设置 app_id
     * @param appId appId
     * @return 实体本身
     */
    public CloudAnalyzeLackMonthRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String getApiMethodName() {
        return API_METHOD;
    }

    @Override
    public String getRequestUrl() {
        return  PluginProperty.getProperty().getAllInfoUrl();
    }

    @Override
    public void check() throws ApiException {
        // Validation is delegated to the base class and may raise ApiException; setAppId therefore
        // has to be called before the request is checked.
        this.checkStringParam(APP_ID, appId);
    }

    @Override
    public Class<DefaultMarketApiResponse> getResponseClass() {
        return DefaultMarketApiResponse.class;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(APP_ID, appId);
        return params;
    }
}
