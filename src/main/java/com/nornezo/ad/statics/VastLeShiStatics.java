/*
 * Collects device and app identifiers into the inherited params map when constructed, then lets
 * callers add ad-event fields through setters that write fixed uppercase keys. Setters skip null
 * or out-of-range input, so an earlier value for that key stays in place. The constructor stores
 * the context before calling initParams, because initParams reads it, and setTimeValue writes the
 * current time under TIME. The run id lives in a static field shared by all instances, so once a
 * network address has been found, every later instance reports the same APPRUNID. The setters for
 * tvid, app name, DRA, AAID, MAC and user key do nothing in this class.
 */
package com.nornezo.ad.statics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nornezo.ad.vast.db.VastDatabaseHelp;
import com.nornezo.ad.vast.util.MD5;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.util.HashMap;

/**
 * Description: 第三方回传
 */

public class VastLeShiStatics extends AbsStactics {

    private static final String TAG = "VastLeShiStatics";
    /**
     * Cached run id. It stays null until a network address is available, and until then
     * getRuningId builds a fresh timestamp on each call.
     */
    private static String runId = null;

    public VastLeShiStatics(Context context){
        this.context = context;
        initParams();
    }

    /**
     * Rebuilds params from scratch, dropping any values set earlier. uid is the MD5 of the Android
     * ID, while ANDROIDID carries the raw ID, or an empty string when it is null.
     */
    @Override
    public void initParams() {
        params = new HashMap<String, String>();
        String androidID = getAndroidID(this.context);

        NormalADLogUtil.d(TAG, "androidID=" + androidID);
        uid = MD5.hash32(androidID);
        params.put("APPVERSION", getAppVersionName(this.context));
        String applicationName = getApplicationName(this.context);
        // If the application name is null, replace throws, the exception is swallowed and APP is
        // left out of params.
        try {
            String replace = applicationName.replace("示例", "Sample");
            params.put("APP", new String(replace.getBytes("UTF-8"), "UTF-8"));
        }catch (Exception e) {

        }

        params.put("APPRUNID", getRuningId(this.context));
        params.put("NETTYPE", getNetType(context));
        params.put("ANDROIDID", androidID == null ? "" : androidID);
        params.put("INSTALLID", VastDatabaseHelp.getInstance().getINSTALL_DATE());

    }

    @Override
    public void setTimeValue() {
        params.put("TIME", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void printUrl(String url) {
        NormalADLogUtil.d(TAG, "url=" + url);
    }

    @Override
    public void printResult(String result) {
        NormalADLogUtil.d(TAG, result);
    }

    @Override
    public void setTvid(String tvid) {

    }

    @Override
    public void setAppName(String appName) {

    }

    @Override
    public void setDra(String cName, String pName) {

    }


    /**
     * 对应回传接口的aaid
     * @param aaid 物料id
     */
    @Override
    public void setAAid(String aaid) {

    }

    @Override
    public void setCCid(String ccid) {
        if(params != null && ccid != null) {
            params.put("CCID", ccid);
        }
    }

    @Override
    public void setCid(String cid) {
        if(params != null && cid != null) {
            params.put("CID", cid);
        }
    }

    @Override
    public void setLevUid(String levUid) {
        if(params != null && levUid != null) {
            params.put("UID", levUid);
        }
    }

    @Override
    public void setADspace(String adSpace) {
        if(params != null && adSpace != null) {
            params.put("ADSPACE", adSpace);
        }
    }

    @Override
    public void setSessionId(String sessionId) {
        if(params != null && sessionId != null) {
            params.put("SESSIONID", sessionId);
        }
    }


    /**
     * Only positive sequence numbers are stored; for 0 or below, any previous ADSEQ value remains.
     */
    @Override
    public void setAd_seq(int ad_seq) {
        if(params != null && ad_seq > 0) {
            params.put("ADSEQ", "" + ad_seq);
        }
    }

    /**
     * 广告停留时间
     * @param distime 停留时间
     */
    @Override
    public void setAd_ADdisplayTime(int distime) {
        // Zero counts as a valid display time here, unlike ADSEQ, where 0 is ignored.
        if(params != null && distime >= 0) {
            params.put("ADDISTIME", "" + distime);
        }
    }

    @Override
    public void setAd_ADskip(int ad_skip) {
        // The skip value is sent under ACODE; any value from 0 upward is kept and negative ones
        // are ignored.
        if(params != null && ad_skip > -1) {
            params.put("ACODE", "" + ad_skip);
        }
    }

    @Override
    public void replaceMac(String mac) {

    }

    @Override
    public void setUserKey(String userKey) {

    }

    /**
     * Returns "wifi" only when the connected active network is Wi-Fi. Every other case gives
     * "wired", including a missing connectivity service, no active network, or a network that is
     * not connected.
     */
    private String getNetType(Context context){
        String type = "wired";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
                type = (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) ? "wifi" : (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET ? "wired" : "wired");
            else
                type = "wired";
        }
        return type;
    }

    /**
     * Example: address aa:bb:cc:dd:ee:ff at time 12345 gives AABBCCDDEEFF_12345, which is cached
     * for later calls. With no address, the bare millisecond time is returned and nothing is
     * cached.
     */
    public static String getRuningId(Context context) {
        String runId = "";
        if (VastLeShiStatics.runId != null) {
            return VastLeShiStatics.runId;
        } else {
            String mac = getNetworkAddress(context);
            if (mac != null) {
                VastLeShiStatics.runId = mac.toUpperCase().replaceAll(":", "") + "_" + String.valueOf(System.currentTimeMillis());
                runId = VastLeShiStatics.runId;
            } else {
                runId = String.valueOf(System.currentTimeMillis());
            }
            return runId;
        }
    }

}
