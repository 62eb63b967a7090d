package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class DalsariaUpdateBean implements Serializable {
    public String verName;
    public String apptime;
    public String appdes;
    public String appurl;
    public String md5v;
    public String content_length;
    public String reurl;
    public String reurl2;
    public String itemCode;
    public int verCode;
    public String tjurl;
    public String dburl;
    public String brand;
    public String install_type;
    public int sys_app_off;
    public String start;
    public String status;
    public boolean bigVersion;

    public String getVerName() {
        return verName;
    }

    public String getApptime() {
        return apptime;
    }

    public String getAppdes() {
        return appdes;
    }

    public String getAppurl() {
        return appurl;
    }

    public String getMd5v() {
        return md5v;
    }

    public String getContent_length() {
        return content_length;
    }

    public String getReurl() {
        return reurl;
    }

    public String getReurl2() {
        return reurl2;
    }

    public String getItemCode() {
        return itemCode;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getTjurl() {
        return tjurl;
    }

    public String getDburl() {
        return dburl;
    }

    public String getBrand() {
        return brand;
    }

    public String getInstall_type() {
        return install_type;
    }

    public int getSys_app_off() {
        return sys_app_off;
    }

    public String getStart() {
        return start;
    }

    public String getStatus() {
        return status;
    }

    public boolean isBigVersion() {
        return bigVersion;
    }

    public void setBigVersion(boolean bigVersion) {
        this.bigVersion = bigVersion;
    }
}
