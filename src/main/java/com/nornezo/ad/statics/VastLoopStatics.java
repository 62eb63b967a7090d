/*
 * Builds the params map for loop reporting: OS, a hashed MAC, the hashed Android ID and the
 * package name at construction, then per-ad values through setters. The constructor must set
 * context before initParams, because initParams reads it. Most identifiers are sent as MD5 hashes:
 * the MAC in uppercase without colons, the Android ID and AAID. IESID and MATERIALID keep the raw
 * material id. Setters for channel, space, session, sequence, display time and skip values do
 * nothing in this class.
 */
package com.nornezo.ad.statics;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.ad.vast.util.LogUtil;
import com.nornezo.ad.vast.util.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * statics for loop
 */

public class VastLoopStatics extends AbsStactics {

    private static final String TAG = "VastLoopStatics";

    public VastLoopStatics(Context context){
        this.context = context;
        initParams();
    }

    @Override
    public void initParams() {
        params = new HashMap();
        //os os=0 android,os=1 ios
        params.put("OS","0");

        //mac md5
        String mac = getNetworkAddress(context);
        // With no network address, MAC is left out rather than sent empty.
        if(mac!=null){
            String upperMac = mac.toUpperCase();
            params.put("MAC", MD5.hash32(upperMac.replaceAll(":","")));
        }
        // ANDROIDID holds the same hash as uid, not the raw ID.
        uid = MD5.hash32(getAndroidID(context));
        params.put("ANDROIDID",uid);

        params.put("PACKAGE",context.getPackageName());
    }

    @Override
    public void setTimeValue(){
        params.put("TIME", String.valueOf(System.currentTimeMillis()));
        params.put("TS", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void printUrl(String url) {
        LogUtil.d(TAG, "url =" + url);
    }

    @Override
    public void printResult(String result) {
        LogUtil.d(TAG, result);
    }

    @Override
    public void setTvid(String tvid) {
        // The same tvid is written under four keys; a null tvid leaves all four unchanged.
        if(params != null && tvid != null) {
            params.put("MDID", tvid);
            params.put("STBID", tvid);
            params.put("TVID", tvid);
            params.put("UDID", tvid);
        }
    }

    @Override
    public void setAppName(String appName) {
        try{
            // A null appName falls back to "name_version", URL-encoded as UTF-8, while a supplied
            // name is stored without encoding.
            if(appName == null){
                String str = getApplicationName(context) + "_" + getAppVersionName(context);
                params.put("APP", URLEncoder.encode(str, "UTF-8"));
            }else{
                params.put("APP", appName);
            }

        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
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
        if(params != null && aaid != null) {
            // AAID is the MD5 of the id; IESID and MATERIALID carry it unhashed.
            params.put("AAID", MD5.hash32(aaid));
            params.put("IESID", aaid);
            params.put("MATERIALID", aaid);
        }
    }

    @Override
    public void setCCid(String ccid) {

    }

    @Override
    public void setCid(String cid) {

    }

    @Override
    public void setLevUid(String levUid) {

    }

    @Override
    public void setADspace(String adSpace) {

    }

    @Override
    public void setSessionId(String sessionId) {

    }

    @Override
    public void setAd_seq(int ad_seq) {

    }

    @Override
    public void setAd_ADdisplayTime(int distime) {

    }

    @Override
    public void setAd_ADskip(int ad_skip) {

    }

    /**
     * A null or empty address leaves the MAC entry from initParams or an earlier call as it is.
     */
    @Override
    public void replaceMac(String mac) {
        // As in initParams, the address is uppercased before hashing, so a lowercase address
        // gives the same MAC hash.
        if(!TextUtils.isEmpty(mac)){
            params.put("MAC",MD5.hash32(mac.toUpperCase().replaceAll(":","")));
        }
    }

    @Override
    public void setUserKey(String key) {
        // A null key is stored as an empty string, so OPENUDID is present after any call.
        if(key == null){
            key = "";
        }
        params.put("OPENUDID",key);
    }
}
