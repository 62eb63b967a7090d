package com.nornezo.ad.statics;

import java.util.List;

/**
 * Sends an ad's tracking (monitoring) URLs, with the device and play values filled into their
 * macros.
 */
public interface IStatics {
    void initParams();

    void setTimeValue();

    void printUrl(String url);

    void printResult(String result);

    void setTvid(String tvid);

    void setAppName(String appName);

    void setDra(String cName, String pName);

    void setAAid(String aaid);

    void setCCid(String ccid);

    void setCid(String cid);

    void setLevUid(String levUid);

    void setADspace(String adSpace);

    void setSessionId(String sessionId);

    void setAd_seq(int ad_seq);

    void setAd_ADdisplayTime(int distime);

    void setAd_ADskip(int ad_skip);

    void replaceMac(String mac);

    void setUserKey(String userKey);

    String getUID();

    void sendRequest(String url);

    void sendRequests(List<String> urls);

    void release();
}
