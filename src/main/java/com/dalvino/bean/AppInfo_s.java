package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class AppInfo_s implements Serializable {
    public boolean isDelete;
    public boolean isTrust;
    public android.graphics.drawable.Drawable appIcon;
    public String pkgName;
    public String apkTag;
    public String appLabel;

    public android.graphics.drawable.Drawable getAppIcon() {
        return appIcon;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getApkTag() {
        return apkTag;
    }

    public String getAppLabel() {
        return appLabel;
    }
}
