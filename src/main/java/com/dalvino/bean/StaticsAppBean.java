package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class StaticsAppBean implements Serializable {
    public String packagename;
    public String app_name;
    public String app_version;

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
