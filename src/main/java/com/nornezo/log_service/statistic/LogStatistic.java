/*
 * Singleton that builds analytics events and hands them to an SLS client for upload. init
 * validates the config, creates and initializes the client, stamps the session start time and can
 * start a background thread that uploads a "use" heartbeat at a fixed interval. Each event method
 * starts from getCommonArgs, adds its own fields and an event_name, then calls uploadLog, which
 * chooses a remote or local IP before sending. Events must follow init, because getCommonArgs
 * reads config. pageview also records the previous page, which the play statistics read to tag
 * their own events.
 */
package com.nornezo.log_service.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.nornezo.log_service.model.Log;
import com.nornezo.log_service.model.LogStatisticConfig;
import com.nornezo.log_service.model.SLSConfig;
import com.nornezo.stshelper.utils.STSLog;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import sls.client.ClientConfig;
import sls.client.IpResultCallback;
import sls.client.SlsClient;
import sls.client.SlsLog;
import sls.net.RemoteIpFetcher;
import sls.util.IpUtil;

public class LogStatistic {

    /**
     * Null until init succeeds; getCommonArgs dereferences it, so any event call before init
     * throws NullPointerException.
     */
    public LogStatisticConfig config;
    public Handler heartHandler;

    /**
     * Set once per successful init and sent as session_id on every event, so all events of one
     * process share it.
     */
    public long sessionStartTime;

    /**
     * Previous-page fields stay empty until the first pageview; pageview overwrites them, and
     * PlayStatistic reads them through the getters.
     */
    public String prePageName = "";
    public String prePageType = "";
    public String prePageId = "";
    public String preCatName = "";

    public static LogStatistic instance;

    /**
     * 获取LogStatistic实例
     *
     * @return LogStatistic实例
     */
    public static LogStatistic getInstance() {
        // Created on first call; every later call returns the same object.
        if (instance == null) {
            instance = new LogStatistic();
        }
        return instance;
    }

    public boolean inited = false;
    public SlsClient slsClient;

    /**
     * 初始化LogStatistic
     *
     * @param context 应用的上下文，建议使用ApplicationContext
     * @param config  上报日志服务的配置
     */
    public void init(Context context, LogStatisticConfig config) {
        // Both checks run before inited is set, so a rejected init leaves the object uninitialized
        // and init can be called again.
        if (context == null) {
            throw new RuntimeException("LogStatistic context can not be null !");
        }
        if (config == null || config.isParamError()) {
            throw new RuntimeException("LogStatistic config error !");
        }

        // A second init only warns; the config and client from the first call stay in use.
        if (inited) {
            SlsLog.warn("do not init twice!");
            return ;
        }
        inited = true;
        this.config = config;
        this.slsClient = new SlsClient();
        // The remote-IP settings copied here are read back from the client by uploadLog to choose
        // how the sender IP is found.
        SLSConfig slsConfig = new SLSConfig(
                config.endpoint,
                config.project,
                config.logStore);
        slsConfig.isRemoteIP = config.isRemoteIP;
        slsConfig.remoteIpServer = config.remoteIpServer;

        ClientConfig clientConfig = new ClientConfig();
        clientConfig.maxRetries = config.max_retries;
        clientConfig.cacheEnable = config.isCacheEnable;
        clientConfig.inMemoryDatabase = config.isInMemoryDatabase;
        clientConfig.proxyHost = config.slsProxyHost;
        clientConfig.proxyPort = config.slsProxyPort;
        clientConfig.retryTimeInterval = config.retry_time_interval;

        slsClient.init(context,
                slsConfig,
                config.stsConfig,
                config.isSTSEnable,
                clientConfig);

        sessionStartTime = System.currentTimeMillis();
        if (this.config.isUseHeartEnable) {
            if (heartHandler == null) {
                heartHandler = new Handler();
            }
            SlsLog.info("use heart enable!");
            // A dedicated looper thread keeps the periodic "use" uploads off the caller's thread.
            HandlerThread handlerThread = new HandlerThread("use");
            handlerThread.start();
            heartHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        Log wLog = LogStatistic.this.getCommonArgs("");
                        wLog.PutContent("event_name", "use");
                        LogStatistic.this.uploadLog(wLog);
                        heartHandler.sendEmptyMessageDelayed(9, LogStatistic.this.config.getUse_heart_time());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            // The first beat fires after one full interval, not at init.
            heartHandler.sendEmptyMessageDelayed(9, this.config.getUse_heart_time());
        }
    }
    /**
     * 设置SLS的日志的打印
     *
     * @param enable boolean，SLS的日志的打印
     */
    public void setSLSlogEnable(boolean enable) {
        // Turns logging of the SLS client and the STS helper on or off together.
        if (enable) {
            SlsLog.enabled = true;
            STSLog.enableLog();
        } else {
            SlsLog.enabled = false;
            STSLog.disableLog();
        }
    }

    public LogStatisticConfig getConfig() {
        return config;
    }

    /**
     * 获取公共参数
     */
    public Log getCommonArgs( String args) {
        Log wLog = new Log();
        wLog.PutContent("terminal", config.terminal);
        wLog.PutContent("project_id", config.project_id);
        wLog.PutContent("tvid9", config.tvid9);
        wLog.PutContent("tvid", config.tvid);
        wLog.PutContent("app_version", config.app_version);
        wLog.PutContent("count_version", config.count_version);
        wLog.PutContent("session_id", "" + sessionStartTime);
        if(!TextUtils.isEmpty(args)) {
            wLog.PutContent("args", args);
        }
        return wLog;
    }

    /**
     * 日志上传功能
     *
     * @param log 待上传的日志
     */
    public void uploadLog(Log log) {
        // Reads the client once into a local so every later step uses the same instance.
        SlsClient client = this.slsClient;
        // Only a null client or log reaches the warning; an uninitialized client or an empty log
        // is dropped silently by the inner check.
        if (client != null && log != null) {
            if (client.initialized && log.GetContent().size() != 0) {
                SLSConfig clientSlsConfig = client.slsConfig;
                // Remote-IP mode needs both the flag and a non-empty server; the fetcher is
                // created once and the callback receives the client and log to finish the send.
                if (clientSlsConfig.isRemoteIP && !TextUtils.isEmpty(clientSlsConfig.remoteIpServer)) {
                    try {
                        if (RemoteIpFetcher.instance == null) {
                            RemoteIpFetcher.instance = new RemoteIpFetcher();
                        }
                        RemoteIpFetcher.instance.fetch(client.slsConfig.remoteIpServer, new IpResultCallback(client, log));
                    } catch (Exception e) {
                        SlsLog.info("获取IP 失败！！");
                        e.printStackTrace();
                        client.send(log, "");
                    }
                } else {
                    // 未使用远程IP服务时，取本机非回环的IPv4地址并缓存
                    String localIp;
                    if (!TextUtils.isEmpty(IpUtil.localIp)) {
                        localIp = IpUtil.localIp;
                    } else {
                        // "n/a" is written before the scan, so a failed or empty scan still caches
                        // it and later calls skip the scan because the field is no longer empty.
                        IpUtil.localIp = "n/a";
                        try {
                            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                            while (networkInterfaces.hasMoreElements()) {
                                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement()
                                        .getInetAddresses();
                                while (inetAddresses.hasMoreElements()) {
                                    InetAddress address = inetAddresses.nextElement();
                                    if (!(address instanceof Inet6Address)
                                            && !"127.0.0.1".equals(address.getHostAddress())) {
                                        IpUtil.localIp = address.getHostAddress();
                                        // This break leaves only the inner loop, so the scan
                                        // continues to later interfaces, and each one with a
                                        // qualifying address overwrites the value; the result is
                                        // the first qualifying address of the last such interface.
                                        break;
                                    }
                                }
                            }
                        } catch (SocketException e) {
                            SlsLog.info("get Ip error! SocketException");
                            e.printStackTrace();
                        }
                        localIp = IpUtil.localIp;
                    }
                    client.send(log, localIp);
                }
            }
        } else {
            SlsLog.warn("初始化或log信息有误，跳过上报");
        }
    }

    /**
     * @param args 可增加预留字段信息
     */
    public void load(String args) {
        // Sends a "load" event carrying only the common fields plus optional args.
        Log wLog = getCommonArgs(args);
        wLog.PutContent("event_name", "load");
        uploadLog(wLog);
    }

    public void regist( String args) {
        // Sends a "regist" event with the common fields only.
        Log wLog = getCommonArgs(args);
        wLog.PutContent("event_name", "regist");
        uploadLog(wLog);
    }

    public void click(String item_pos,
                      String item_name,
                      String item_id,
                      String args) {
        // Sends a "click" event; the item fields are passed through unchanged, null included.
        Log wLog = getCommonArgs(args);
        wLog.PutContent("event_name", "click");
        wLog.PutContent("item_pos", item_pos);
        wLog.PutContent("item_name", item_name);
        wLog.PutContent("item_id", item_id);
        uploadLog(wLog);
    }

    public void pageview(String page_name,
                         String page_type,
                         String page_id,
                         String cat_name,
                         String view_time,
                         String args) {
        // Sends a "pageview" event.
        Log wLog = getCommonArgs(args);
        wLog.PutContent("event_name", "pageview");
        wLog.PutContent("page_name", page_name);
        wLog.PutContent("page_type", page_type);
        wLog.PutContent("page_id", page_id);
        wLog.PutContent("cat_name", cat_name);
        wLog.PutContent("view_time", view_time);

        // The pre_* fields come from the previous call and are read before being overwritten
        // below; for example, viewing page A then page B gives B's log pre_page_name A, while the
        // first pageview carries none.
        if (!TextUtils.isEmpty(prePageName)) {
            wLog.PutContent("pre_page_name", prePageName);
        }
        if (!TextUtils.isEmpty(prePageType)) {
            wLog.PutContent("pre_page_type", prePageType);
        }
        if (!TextUtils.isEmpty(prePageId)) {
            wLog.PutContent("pre_page_id", prePageId);
        }
        if (!TextUtils.isEmpty(preCatName)) {
            wLog.PutContent("pre_cat_name", preCatName);
        }

        // Stored even when null; a null value fails the isEmpty check on the next call, so that
        // pre_* key is then omitted.
        prePageName = page_name;
        prePageType = page_type;
        prePageId = page_id;
        preCatName = cat_name;
        uploadLog(wLog);
    }

    public void error(String errcode1,
                      String errcode2,
                      String err_msg,
                      String err_module,
                      String args) {
        Log wLog = getCommonArgs(args);
        // Sends an "error" event; the two codes go under the keys err_code1 and err_code2.
        wLog.PutContent("event_name", "error");
        wLog.PutContent("err_code1", errcode1);
        wLog.PutContent("err_code2", errcode2);
        wLog.PutContent("err_msg", err_msg);
        wLog.PutContent("err_module", err_module);
        uploadLog(wLog);
    }

    public void collect(String c_type,
                        String content_id,
                        String content_name,
                        String args) {
        Log wLog = getCommonArgs(args);
        // Sends a "collect" event.
        wLog.PutContent("event_name", "collect");
        wLog.PutContent("c_type", c_type);
        wLog.PutContent("content_id", content_id);
        wLog.PutContent("content_name", content_name);
        uploadLog(wLog);
    }

    public void search_result(String keyword,
                              String keyword_c,
                              String item_pos,
                              String content_id,
                              String content_name,
                              String c_type,
                              String args) {
        Log wLog = getCommonArgs(args);
        // Sends a "search_result" event; note that c_type is stored under the key click_type, not
        // c_type.
        wLog.PutContent("event_name", "search_result");
        wLog.PutContent("keyword", keyword);
        wLog.PutContent("keyword_c", keyword_c);
        wLog.PutContent("item_pos", item_pos);
        wLog.PutContent("content_id", content_id);
        wLog.PutContent("content_name", content_name);
        wLog.PutContent("click_type", c_type);
        uploadLog(wLog);
    }

    public void pay_ask(String page_type,
                        String page_name,
                        String timing,
                        String args) {
        Log wLog = getCommonArgs(args);
        // Sends a "pay_ask" event with the page and timing fields.
        wLog.PutContent("event_name", "pay_ask");
        wLog.PutContent("page_type", page_type);
        wLog.PutContent("page_name", page_name);
        wLog.PutContent("timing", timing);
        uploadLog(wLog);
    }

    /**
     * Read by PlayStatistic.addPrePageInfo to tag play events with the page viewed most recently.
     */
    public String getPre_page_name() {
        return prePageName;
    }

    public String getPre_page_type() {
        return prePageType;
    }

    public String getPre_page_id() {
        return prePageId;
    }

    public String getPre_cat_name() {
        return preCatName;
    }
}
