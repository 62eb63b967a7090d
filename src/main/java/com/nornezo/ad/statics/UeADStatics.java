package com.nornezo.ad.statics;

import android.content.Context;

import com.nornezo.ad.vast.util.MD5;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.util.HashMap;

/**
 * Tracking sender of the UE ads: device values only.
 */
public class UeADStatics extends AbsStactics {
    private static final String TAG = "UeADStatics";

    public UeADStatics(Context context) {
        this.context = context;
        initParams();
    }

    @Override
    public void initParams() {
        params = new HashMap<String, String>();
        params.put("OS", "0");
        String mac = getNetworkAddress(context);
        if (mac != null) {
            params.put("MAC", MD5.hash32(mac.toUpperCase().replaceAll(":", "")));
        }
        uid = MD5.hash32(getAndroidID(context));
        params.put("ANDROIDID", uid);
        params.put("PACKAGE", context.getPackageName());
    }

    @Override
    public void setTimeValue() {
        params.put("TIME", String.valueOf(System.currentTimeMillis()));
        params.put("TS", String.valueOf(System.currentTimeMillis()));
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
        if (tvid != null) {
            params.put("TVID", tvid);
        }
    }

    @Override
    public void setAppName(String appName) {
        if (appName != null) {
            params.put("APP", appName);
        }
    }

    @Override
    public void setAAid(String aaid) {
        if (aaid != null) {
            params.put("AAID", MD5.hash32(aaid));
        }
    }
}
