package com.dalvino.provider.bll.application.device;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dalvino.provider.bll.application.AppContext;

import base.utils.PackageUtils;

/** The device and app facts the market server's pay and order links carry. */
public class DeviceInfo {
    private static DeviceInfo instance;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public String getDeviceId() {
        return AppContext.getInstance().getDeviceId();
    }

    public String getChannel() {
        return PackageUtils.getChannel(AppContext.getInstance().getContext());
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    private PackageInfo packageInfo() {
        try {
            Context c = AppContext.getInstance().getContext();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
