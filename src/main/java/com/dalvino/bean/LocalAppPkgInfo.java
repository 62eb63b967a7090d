package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class LocalAppPkgInfo implements Serializable {
    public String localAppInfoListFromJson;
    public String appPackageInfo;
    public String localAppInfoListFromObj;

    public String getLocalAppInfoListFromJson() {
        return localAppInfoListFromJson;
    }

    public String getAppPackageInfo() {
        return appPackageInfo;
    }

    public String getLocalAppInfoListFromObj() {
        return localAppInfoListFromObj;
    }
}
