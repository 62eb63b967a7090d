/*
 * Builds the params map for ordinary reporting. At construction it fills OS, a hashed MAC,
 * OPENUDID from the ad engine singleton's user key, the hashed Android ID and the package name.
 * Per-ad values are then added through the setters for tvid, app name, DRA and AAID. The other
 * setters are empty, including setUserKey and replaceMac, so OPENUDID and MAC keep their
 * construction-time values. The constructor stores context before initParams, which needs it, and
 * setTimeValue writes the current time under TIME and TS.
 */
package com.nornezo.ad.statics;

import android.content.Context;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.util.MD5;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Description: 普通的回传
 */

public class VastNormalStatics extends AbsStactics {

    private static final String TAG = "VastNormalStatics";

    public VastNormalStatics(Context context){
        this.context = context;
        initParams();
    }

    @Override
    public void initParams() {
        // Replacing the map discards any values written by earlier setter calls.
        params = new HashMap();
        //os os=0 android,os=1 ios
        params.put("OS","0");

        //mac md5
        String mac = getNetworkAddress(context);
        // MAC is the MD5 of the uppercased address without colons and is left out when no address
        // is found.
        if(mac!=null){
            String upperMac = mac.toUpperCase();
            params.put("MAC", MD5.hash32(upperMac.replaceAll(":","")));
        }
        //openudid
        params.put("OPENUDID",WasuAdEngine.getInstance().getUserKey());
        // uid and ANDROIDID both hold the MD5 of the Android ID.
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
    public void initAvcValue() {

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
        // A null tvid leaves MDID, STBID, TVID and UDID untouched.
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
             // Example: app name Player with version 2.1 becomes Player_2.1, encoded as UTF-8 for
             // the URL. A supplied appName is stored exactly as given.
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
        // DRA joins both names with ^^ and is set only when both are present. Example: cName "A B"
        // and pName "C" give A+B%5E%5EC for DRA, with CNAME A+B and PNAME C.
        if(cName != null & pName != null){
            try{
                params.put("DRA", URLEncoder.encode(cName + "^^" + pName, "UTF-8"));
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        // CNAME and PNAME are written independently, so a single name still sets its own key.
        if(cName != null){
            try{
                params.put("CNAME", URLEncoder.encode(cName, "UTF-8"));
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }

        }
        if(pName != null){
            try{
                params.put("PNAME", URLEncoder.encode(pName, "UTF-8"));
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 对应回传接口的aaid
     * @param aaid 物料id
     */
    @Override
    public void setAAid(String aaid) {
        if(params != null && aaid != null) {

            // AAID is hashed, while IESID and MATERIALID keep the raw material id.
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

    @Override
    public void replaceMac(String mac) {

    }

    @Override
    public void setUserKey(String userKey) {

    }
}
