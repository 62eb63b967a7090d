package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class DetailVersionBean implements Serializable {
    public String url;
    public int id;
    public String ver;
    public String md5v;
    public String reurl;
    public String reurl2;
    public String mtime;

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    public String getVer() {
        return ver;
    }

    public String getMd5v() {
        return md5v;
    }

    public String getReurl() {
        return reurl;
    }

    public String getReurl2() {
        return reurl2;
    }

    public String getMtime() {
        return mtime;
    }
}
