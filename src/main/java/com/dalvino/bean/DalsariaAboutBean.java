package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class DalsariaAboutBean implements Serializable {
    public int verCode;
    public String verName;
    public String dburl;
    public String md5v;
    public String reurl;
    public String reurl2;

    public int getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public String getDburl() {
        return dburl;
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
}
