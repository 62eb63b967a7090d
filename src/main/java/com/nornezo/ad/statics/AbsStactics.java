package com.nornezo.ad.statics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.nornezo.ad.vast.util.OkADUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The common part of the tracking senders: each URL gets every "__NAME__" macro replaced by the
 * value of NAME in params (TIME and TS are set just before), then is requested once.
 */
public abstract class AbsStactics implements IStatics {
    protected Context context;
    protected Map<String, String> params;
    protected String uid = "";

    @Override
    public String getUID() {
        return uid;
    }

    /** The URL with its macros filled in. */
    public String fillMacros(String url) {
        String result = url;
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null) {
                    result = result.replace("__" + e.getKey() + "__", e.getValue() == null ? "" : e.getValue());
                }
            }
        }
        return result;
    }

    @Override
    public void sendRequest(String url) {
        if (url == null || url.trim().length() == 0 || params == null) {
            return;
        }
        setTimeValue();
        final String target = fillMacros(url.trim());
        printUrl(target);
        OkADUtil.getInstance().asynAdGetStatics(target, new OkADUtil.StringResult() {
            @Override
            public void onResponseSuccess(String data) {
                printResult("sent " + target);
            }

            @Override
            public void onResponseFailed() {
                printResult("failed " + target);
            }
        });
    }

    @Override
    public void sendRequests(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            sendRequest(url);
        }
    }

    /** Values only some senders fill; none by default. */
    public void initAvcValue() {
    }

    // The play and account values below go only into the macros of senders that override them;
    // by default they are dropped.
    @Override public void setDra(String cName, String pName) { }
    @Override public void setCCid(String ccid) { }
    @Override public void setCid(String cid) { }
    @Override public void setLevUid(String levUid) { }
    @Override public void setADspace(String adSpace) { }
    @Override public void setSessionId(String sessionId) { }
    @Override public void setAd_seq(int ad_seq) { }
    @Override public void setAd_ADdisplayTime(int distime) { }
    @Override public void setAd_ADskip(int ad_skip) { }
    @Override public void replaceMac(String mac) { }
    @Override public void setUserKey(String userKey) { }

    @Override
    public void release() {
        if (params != null) {
            params.clear();
        }
    }

    /** The MAC address of the wired, else the wireless interface; null when there is none. */
    public static String getNetworkAddress(Context context) {
        try {
            for (String name : new String[]{"eth0", "wlan0"}) {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (name.equalsIgnoreCase(ni.getName())) {
                        byte[] mac = ni.getHardwareAddress();
                        if (mac != null && mac.length > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (byte b : mac) {
                                if (sb.length() > 0) sb.append(':');
                                sb.append(String.format("%02x", b & 0xff));
                            }
                            return sb.toString();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getAndroidID(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getApplicationName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The screen size as "width*height". */
    public static String getWindowWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
