package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

import com.dalvino.base.appinfo.AppInfo;
import com.dalvino.base.router.RouterInfo;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class HomePicMulti implements Serializable {
    public List<String> imgs;
    public RouterInfo jumpConfig;
    public AppInfo appInfo;

    public List<String> getImgs() {
        return imgs;
    }

    public RouterInfo getJumpConfig() {
        return jumpConfig;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
