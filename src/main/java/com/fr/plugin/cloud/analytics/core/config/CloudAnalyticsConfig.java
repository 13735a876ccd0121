/*
 * Holds the plugin's switches and settings in one shared instance, reached through getInstance.
 * Callers read each value through its getter and change it through its setter. All nine boolean
 * switches start as true, the email starts empty, and the set of user ids that turned off the
 * email dialog starts empty. The user-id set is a copy-on-write set, so isEmailDialogDisabled can
 * read it while disableEmailDialog adds to it from another thread.
 */
package com.fr.plugin.cloud.analytics.core.config;

import com.fr.config.DefaultConfiguration;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 云端运维插件配置，所有开关默认开启；修改需放在Configurations.update中
 */
public class CloudAnalyticsConfig extends DefaultConfiguration {

    /**
     * Built once when the class loads, so every caller of getInstance gets this same object.
     */
    private static final CloudAnalyticsConfig INSTANCE = new CloudAnalyticsConfig();

    private boolean immediateBuriedPointCollect = true;
    private boolean scheduleBuriedPointCollect = true;
    private boolean frModuleCollect = true;
    private boolean biModuleCollect = true;
    private boolean frAccessorCollect = true;
    private boolean pluginUpdateMessage = true;
    private boolean systemRemind = true;
    private boolean treasureExport = true;
    private boolean solidExport = true;
    /**
     * Starts as the empty string rather than null, so getEmail returns a non-null value until
     * setEmail is given null.
     */
    private String email = "";
    /**
     * 关闭了邮箱填写弹窗的用户id
     */
    private final Set<String> emailDialogDisabledUsers = new CopyOnWriteArraySet<>();

    public static CloudAnalyticsConfig getInstance() {
        return INSTANCE;
    }

    public boolean getImmediateBuriedPointCollect() {
        return immediateBuriedPointCollect;
    }

    public void setImmediateBuriedPointCollect(boolean immediateBuriedPointCollect) {
        this.immediateBuriedPointCollect = immediateBuriedPointCollect;
    }

    public boolean getScheduleBuriedPointCollect() {
        return scheduleBuriedPointCollect;
    }

    public void setScheduleBuriedPointCollect(boolean scheduleBuriedPointCollect) {
        this.scheduleBuriedPointCollect = scheduleBuriedPointCollect;
    }

    public boolean getFRModuleCollect() {
        return frModuleCollect;
    }

    public void setFRModuleCollect(boolean frModuleCollect) {
        this.frModuleCollect = frModuleCollect;
    }

    public boolean getBIModuleCollect() {
        return biModuleCollect;
    }

    public void setBIModuleCollect(boolean biModuleCollect) {
        this.biModuleCollect = biModuleCollect;
    }

    public boolean getFRAccessorCollect() {
        return frAccessorCollect;
    }

    public void setFRAccessorCollect(boolean frAccessorCollect) {
        this.frAccessorCollect = frAccessorCollect;
    }

    public boolean getPluginUpdateMessage() {
        return pluginUpdateMessage;
    }

    public void setPluginUpdateMessage(boolean pluginUpdateMessage) {
        this.pluginUpdateMessage = pluginUpdateMessage;
    }

    public boolean getSystemRemind() {
        return systemRemind;
    }

    public void setSystemRemind(boolean systemRemind) {
        this.systemRemind = systemRemind;
    }

    public boolean getTreasureExport() {
        return treasureExport;
    }

    public void setTreasureExport(boolean treasureExport) {
        this.treasureExport = treasureExport;
    }

    public boolean getSolidExport() {
        return solidExport;
    }

    public void setSolidExport(boolean solidExport) {
        this.solidExport = solidExport;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns true only for ids that were passed to disableEmailDialog earlier.
     */
    public boolean isEmailDialogDisabled(String userId) {
        return emailDialogDisabledUsers.contains(userId);
    }

    public void disableEmailDialog(String userId) {
        emailDialogDisabledUsers.add(userId);
    }
}
