/*
 * Carries the nine collection and notification switches between CloudAnalyticsConfig and the page.
 * create copies the stored values in, and CloudAnalyticsService.setConfig copies every field back
 * out. A new switch therefore needs both a line in create and a line in setConfig. The getters
 * here use the is prefix where the config uses get, and the FR and BI parts of the names differ in
 * case.
 */
package com.fr.plugin.cloud.analytics.webservice.bean;

import com.fr.plugin.cloud.analytics.core.config.CloudAnalyticsConfig;

/**
 * 配置页的开关
 */
public class CloudAnalyticsConfigBean {

    /**
     * A new bean has every switch false. A bean sent to setConfig with a switch left unset turns
     * that switch off.
     */
    private boolean immediateBuriedPointCollect;
    private boolean scheduleBuriedPointCollect;
    private boolean frModuleCollect;
    private boolean biModuleCollect;
    private boolean frAccessorCollect;
    private boolean pluginUpdateMessage;
    private boolean systemRemind;
    private boolean treasureExport;
    /**
     * Last of the nine switches; HostEnv.prepare sets all nine to true.
     */
    private boolean solidExport;

    /**
     * Reads each switch once from the given config; the bean does not follow later config changes.
     */
    public static CloudAnalyticsConfigBean create(CloudAnalyticsConfig config) {
        CloudAnalyticsConfigBean bean = new CloudAnalyticsConfigBean();
        bean.immediateBuriedPointCollect = config.getImmediateBuriedPointCollect();
        bean.scheduleBuriedPointCollect = config.getScheduleBuriedPointCollect();
        bean.frModuleCollect = config.getFRModuleCollect();
        bean.biModuleCollect = config.getBIModuleCollect();
        bean.frAccessorCollect = config.getFRAccessorCollect();
        bean.pluginUpdateMessage = config.getPluginUpdateMessage();
        bean.systemRemind = config.getSystemRemind();
        bean.treasureExport = config.getTreasureExport();
        bean.solidExport = config.getSolidExport();
        return bean;
    }

    /**
     * setConfig reads the bean through these accessors, so renaming one means changing the
     * matching call there.
     */
    public boolean isImmediateBuriedPointCollect() {
        return immediateBuriedPointCollect;
    }

    public void setImmediateBuriedPointCollect(boolean immediateBuriedPointCollect) {
        this.immediateBuriedPointCollect = immediateBuriedPointCollect;
    }

    public boolean isScheduleBuriedPointCollect() {
        return scheduleBuriedPointCollect;
    }

    public void setScheduleBuriedPointCollect(boolean scheduleBuriedPointCollect) {
        this.scheduleBuriedPointCollect = scheduleBuriedPointCollect;
    }

    public boolean isFrModuleCollect() {
        return frModuleCollect;
    }

    public void setFrModuleCollect(boolean frModuleCollect) {
        this.frModuleCollect = frModuleCollect;
    }

    public boolean isBiModuleCollect() {
        return biModuleCollect;
    }

    public void setBiModuleCollect(boolean biModuleCollect) {
        this.biModuleCollect = biModuleCollect;
    }

    public boolean isFrAccessorCollect() {
        return frAccessorCollect;
    }

    public void setFrAccessorCollect(boolean frAccessorCollect) {
        this.frAccessorCollect = frAccessorCollect;
    }

    public boolean isPluginUpdateMessage() {
        return pluginUpdateMessage;
    }

    public void setPluginUpdateMessage(boolean pluginUpdateMessage) {
        this.pluginUpdateMessage = pluginUpdateMessage;
    }

    public boolean isSystemRemind() {
        return systemRemind;
    }

    public void setSystemRemind(boolean systemRemind) {
        this.systemRemind = systemRemind;
    }

    public boolean isTreasureExport() {
        return treasureExport;
    }

    public void setTreasureExport(boolean treasureExport) {
        this.treasureExport = treasureExport;
    }

    public boolean isSolidExport() {
        return solidExport;
    }

    public void setSolidExport(boolean solidExport) {
        this.solidExport = solidExport;
    }
}
