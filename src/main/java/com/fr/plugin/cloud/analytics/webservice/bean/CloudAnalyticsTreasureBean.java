/*
 * Immutable result of getTreasureBean: the merged package's path and the file name after its last
 * slash, both empty when no month qualified.
 */
package com.fr.plugin.cloud.analytics.webservice.bean;

/**
 * 供下载的分析包，路径为空表示没有可下载的文件
 */
public class CloudAnalyticsTreasureBean {

    private final String zipPath;
    private final String zipName;

    public CloudAnalyticsTreasureBean(String zipPath, String zipName) {
        this.zipPath = zipPath;
        this.zipName = zipName;
    }

    public String getZipPath() {
        return zipPath;
    }

    public String getZipName() {
        return zipName;
    }
}
