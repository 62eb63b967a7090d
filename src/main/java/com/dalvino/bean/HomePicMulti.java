package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class HomePicMulti implements Serializable {
    public List<String> imgs;
    public String jumpConfig;
    public String appInfo;

    public List<String> getImgs() {
        return imgs;
    }

    public String getJumpConfig() {
        return jumpConfig;
    }

    public String getAppInfo() {
        return appInfo;
    }
}
