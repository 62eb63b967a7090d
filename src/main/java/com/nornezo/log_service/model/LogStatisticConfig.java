/*
 * Collects the settings for statistics reporting: credentials, the target project and store,
 * heartbeat switches and intervals, IP lookup, retry and cache options, and terminal and identity
 * fields. Defaults come from the field initializers. isParamError checks the required values in a
 * fixed order, logs the first problem through STSLog and returns true if any check fails.
 * Heartbeat intervals should be read through their getters, which enforce minimums. Some setters
 * return this for chaining, but the boolean and policy setters return void, so a chain must end
 * before them.
 */
package com.nornezo.log_service.model;

import android.text.TextUtils;

import com.nornezo.stshelper.bean.STSConfig;
import com.nornezo.stshelper.utils.STSLog;

/***
 * 统计配置类
 */
public class LogStatisticConfig {
    /**
     * STS认证的信息
     */
    public STSConfig stsConfig;

    /**
     * slsProxy的host地址
     */
    public String slsProxyHost;

    /**
     * slsProxy的端口号
     */
    public int slsProxyPort;

    /**
     * 默认访问sls的logStore，对应阿里云sls的日志仓库
     */
    public String logStore= "";

    /**
     * 默认访问sls的项目名称，对应阿里云sls的项目
     */
    public String project= "";


    /**
     * 启用play心跳
     */
    public boolean isPlayHeartEnable= false;

    /**
     * 启用use心跳
     */
    public boolean isUseHeartEnable= false;

    /**
     * play心跳间隔 ，默认3分钟, 最小值 1分钟
     */
    public int play_heart_time=3*60*1000;

    /**
     * use心跳间隔，默认30分钟，最小值10分钟
     */
    public int use_heart_time=30*60*1000;



    /**
     * sls的endpoint
     */
    public String endpoint= "http://cn-hangzhou.log.aliyuncs.com";

    /**
     * 是否获取真实IP
     */
    public boolean isRemoteIP=false;

    /**
     * 获取真实IP的服务器
     */
    public String remoteIpServer="https://api.ipify.org?format=text";

    /**
     * 请求失败后，最大的重试次数
     */
    public int max_retries=0;

    /**
     * 是否启用缓存
     */
    public boolean isCacheEnable=false;


    /**
     * 缓存在内存数据库，默认true
     */
    public boolean isInMemoryDatabase=true;

    /**
     * 任务执行周期
     */
    public long retry_time_interval=5*60*1000;

    /**
     * 认证策略
     */
    public String policy="";


    /**
     * 是否使用STS认证
     */
    public boolean isSTSEnable=true;


    /**
     * Enforces a floor of 60000 ms. A stored 30000 comes back as 60000, and 120000 comes back
     * unchanged. Reading the public field directly skips this floor.
     */
    public int getPlay_heart_time() {
        return play_heart_time>=1*60*1000?play_heart_time:1*60*1000;
    }

    /**
     * Enforces a floor of 600000 ms. A stored 300000 comes back as 600000, and the default of
     * 1800000 is kept.
     */
    public int getUse_heart_time() {
        return use_heart_time>=10*60*1000?use_heart_time:10*60*1000;
    }


    /**
     * 终端， 大屏：LargeScreen
     * */
    public String terminal;

    /**
     * 会员项目id，大屏： wsdp
     * */
    public String project_id;

    /**
     * 大屏卡号前9位
     * */
    public String tvid9;

    /**
     * 大屏卡号
     * */
    public String tvid;


    /**
     * 大屏当前版本，例如：2.0.0
     * */
    public String app_version;

    /**
     * 统计计划及上报周期
     * */
    public String count_version;


    /**
     * 检查配置
     */
    public boolean isParamError() {
        // The result starts as an error. Only the final else clears it, so it stays true as soon
        // as any branch matches.
        boolean isParamError=true;

        // A null stsConfig is caught here first, so the roleArn branch below never sees a null
        // object.
        if(stsConfig==null|| TextUtils.isEmpty(stsConfig.getAccessKeyId())||TextUtils.isEmpty(stsConfig.getAccessKeySecret())){
            STSLog.logError("STS 参数错误！");
        }else if(TextUtils.isEmpty(stsConfig.roleArn)&&isSTSEnable){
            STSLog.logError("STS roleArn 不能为空！");
        }else if(TextUtils.isEmpty(logStore)||TextUtils.isEmpty(project)){
            STSLog.logError("SLS 参数错误！");
        }else if(terminal==null){
            STSLog.logError("terminal is null !");
        }else if(project_id==null){
            STSLog.logError("project_id is null !");
        }else if(tvid9==null||tvid9.length()!=9){
            STSLog.logError("tvid9 error ! 请传入tvid前九位！");
        }else if(tvid==null||tvid.length()<=9){
            STSLog.logError("tvid9 error ! 请检查tvid！");
        }else if(app_version==null){
            STSLog.logError("app_version is null ！");
        }else if(count_version==null){
            STSLog.logError("count_version is null ！");
        }else {
            isParamError=false;
        }

        return isParamError;
    }

    /**
     * This setter and the other setters that return this can be chained, for example
     * setProject(...).setLogStore(...).
     */
    public LogStatisticConfig setStsConfig(STSConfig stsConfig) {
        this.stsConfig = stsConfig;
        return this;
    }

    public LogStatisticConfig setSlsProxyHost(String slsProxyHost) {
        this.slsProxyHost = slsProxyHost;
        return this;
    }

    public LogStatisticConfig setSlsProxyPort(int slsProxyPort) {
        this.slsProxyPort = slsProxyPort;
        return this;
    }

    public LogStatisticConfig setLogStore(String logStore) {
        this.logStore = logStore;
        return this;
    }

    public LogStatisticConfig setProject(String project) {
        this.project = project;
        return this;
    }

    /**
     * Returns void, so it cannot take part in a setter chain.
     */
    public void setPlayHeartEnable(boolean playHeartEnable) {
        isPlayHeartEnable = playHeartEnable;
    }

    public void setUseHeartEnable(boolean useHeartEnable) {
        isUseHeartEnable = useHeartEnable;
    }

    public LogStatisticConfig setEndpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public void setCacheEnable(boolean cacheEnable) {
        isCacheEnable = cacheEnable;
    }

    public void setInMemoryDatabase(boolean inMemoryDatabase) {
        isInMemoryDatabase = inMemoryDatabase;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setSTSEnable(boolean STSEnable) {
        isSTSEnable = STSEnable;
    }

    public LogStatisticConfig setTerminal(String terminal) {
        this.terminal = terminal;
        return this;
    }

    public LogStatisticConfig setProject_id(String project_id) {
        this.project_id = project_id;
        return this;
    }

    public LogStatisticConfig setTvid9(String tvid9) {
        this.tvid9 = tvid9;
        return this;
    }

    public LogStatisticConfig setTvid(String tvid) {
        this.tvid = tvid;
        return this;
    }

    public LogStatisticConfig setApp_version(String app_version) {
        this.app_version = app_version;
        return this;
    }

    public LogStatisticConfig setCount_version(String count_version) {
        this.count_version = count_version;
        return this;
    }
}
