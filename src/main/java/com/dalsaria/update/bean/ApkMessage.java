/*
 * Holds the details of one app update as a plain data holder: where to download it, its change
 * log, release time, version name and number, channel, app name and size, plus several extra
 * string fields. Every field is public and also has a getter and setter that read or write it
 * directly with no checks, so both access paths always see the same value. Implementing
 * Serializable is what lets an instance be stored in an Android Intent extra or Bundle.
 */
package com.dalsaria.update.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves every string null and the
 * version number 0 until something sets them.
 */
public class ApkMessage implements Serializable {
    /**
     * 下载地址
     */
    public String apkUrl;


    /**
     * 更新日志
     */
    public String updateLog;
    /**
     * 更新时间
     */
    public String updateTime;
    /**
     * 版本名
     */
    public String newVersion;
    /**
     * 版本号
     */
    public int code;
    /**
     * 渠道号
     */
    public String channel;
    /**
     * 应用名称
     */
    public String appName;
    /**
     * 文件大小
     */
    public String size;
    /**
     * These six fields have no descriptive comment; like the rest they are plain strings, stored
     * and returned without any parsing or validation.
     */
    public String appkey;
    public String update;
    public String isMktUpt;
    public String detail_url;
    public String updateMdl;
    public String dbsc_downurl;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * The version number is the only int field, so a message whose number was never set reads as 0
     * rather than null.
     */
    public int getCode() {
        return code;
    }

    public String getIsMktUpt() {
        return isMktUpt;
    }

    public void setIsMktUpt(String isMktUpt) {
        this.isMktUpt = isMktUpt;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getUpdateMdl() {
        return updateMdl;
    }

    public void setUpdateMdl(String updateMdl) {
        this.updateMdl = updateMdl;
    }

    public String getDbsc_downurl() {
        return dbsc_downurl;
    }

    public void setDbsc_downurl(String dbsc_downurl) {
        this.dbsc_downurl = dbsc_downurl;
    }
}
