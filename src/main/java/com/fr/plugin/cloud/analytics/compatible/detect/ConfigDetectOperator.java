/*
 * Checks whether the stored cloud maintenance id matches any entry of a duplicate-id list and,
 * when it does, replaces it with a random UUID. execute runs the check first and writes only on a
 * match, so repeated calls leave a non-duplicate id untouched.
 */
package com.fr.plugin.cloud.analytics.compatible.detect;

import com.fr.config.MarketConfig;
import com.fr.general.CloudCenter;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.UUID;

public class ConfigDetectOperator {

    private final static String DEFAULT_DUPLICATE_APP_ID = "[\"<duplicate-app-id-1>\"," +
            "\"<duplicate-app-id-2>\",\"<duplicate-app-id-3>\"," +
            "\"<duplicate-app-id-4>\",\"<duplicate-app-id-5>\"]";

    private static final ConfigDetectOperator INSTANCE = new ConfigDetectOperator();

    public static ConfigDetectOperator getInstance(){
        return INSTANCE;
    }


    public void execute(){
        if(detectAppId()){
            updateAppId();
        }
    }

    /**
     * 判断用户配置文件appId是否与重复列表一致
     */
    private boolean detectAppId(){
        String maintenanceId = MarketConfig.getInstance().getCloudOperationMaintenanceId();
        // The list is read from the cloud conf key market.analyze.app.duplicate, with
        // DEFAULT_DUPLICATE_APP_ID as the fallback, and parsed as a JSON array.
        JSONArray duplicateIdArray = (JSONArray) JSONFactory.createJSON(JSON.ARRAY, CloudCenter.getInstance().acquireConf("market.analyze.app.duplicate",DEFAULT_DUPLICATE_APP_ID));
        for(Object o:duplicateIdArray){
            if (ComparatorUtils.equals(maintenanceId, o)){
                return true;
            }
        }
        return false;
    }

    /**
     * 使用随机uuid重新设置用户配置文件的appId
     */
    private void updateAppId(){
        // The write runs as a configuration transaction on MarketConfig, so it goes through
        // Configurations rather than a plain setter call.
        Configurations.update(new WorkerAdaptor(MarketConfig.class) {
            @Override
            public void run() {
                MarketConfig.getInstance().setCloudOperationMaintenanceId(UUID.randomUUID().toString());
            }
        });
    }
}
