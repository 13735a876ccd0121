/*
 * Requests temporary object-storage credentials for a path from a remote service over HTTP GET.
 * The service address is read from the cloud-center configuration.
 */
package com.fr.plugin.cloud.analytics.core.utils;

import com.fr.general.CloudCenter;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;

import java.net.URLEncoder;

public class CloudCenterUtils {

    private static final String STS_URL = "https://market.vendor.example/api/v1/analyze/sts";

    /**
     * 获取上传对象存储的临时凭证 {endpoint, accessKeyId, accessKeySecret, securityToken, bucket}，失败时为null
     */
    public static JSONObject getTempWarrant(String path) {
        // Reads the configuration key "market.analyze.sts", passing STS_URL as the default.
        String url = CloudCenter.getInstance().acquireConf("market.analyze.sts", STS_URL);
        try {
            // The path is URL-encoded as UTF-8 so that characters such as spaces or "&" do not
            // break the query string.
            return new JSONObject(HttpToolbox.get(url + "?path=" + URLEncoder.encode(path, "UTF-8")));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
