/*
 * Holds the endpoint, project and log store for the log service, plus options for looking up the
 * device's real IP. check passes only when the endpoint, project and log store are all non-empty.
 */
package com.nornezo.log_service.model;

import android.text.TextUtils;

/**
 * SLS日志服务配置类
 */
public class SLSConfig {

    /**
     * sls的endpoint
     */
    public String endpoint= "http://cn-hangzhou.sls.aliyuncs.com";

    /**
     * 项目名称，对应阿里云sls的项目
     */
    public String project= "";

    /**
     * logStore，对应阿里云sls的日志仓库
     */
    public String logStore= "";

    /**
     * 是否获取真实IP
     */
    public boolean isRemoteIP=false;

    /**
     * 获取真实IP的服务器
     */
    public String remoteIpServer="https://api.ipify.org?format=text";

    /**
     * This two-argument constructor keeps the default endpoint from the field initializer.
     */
    public SLSConfig(String project, String logStore) {
        this.project = project;
        this.logStore = logStore;
    }

    public SLSConfig(String endpoint, String project, String logStore) {
        this.endpoint = endpoint;
        this.project = project;
        this.logStore = logStore;
    }

    /**
     * 检查配置
     * @return true，参数无误；false，参数错误
     */
    public boolean check() {
        // Null and "" both fail. For example, new SLSConfig("p", "") returns false because
        // logStore is empty.
        return !TextUtils.isEmpty(endpoint)&&!TextUtils.isEmpty(project)&&!TextUtils.isEmpty(logStore);
    }
}
