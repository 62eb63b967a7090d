package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class AppPackageInfo implements Serializable {
    public String packname;
    public String appid;
    public String dburl;
    public String apptitle;
    public String appico;
    public String appPackageInfoFromJson;
    public String appsize;
    public String downnum;
    public String downurl;
    public String lastapp;
    public String pic;
    public String score;
    public String tag;
    public String topic_url;
    public String view;
    public int content_length;
    public String reurl;
    public String reurl2;

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getDburl() {
        return dburl;
    }

    public void setDburl(String dburl) {
        this.dburl = dburl;
    }

    public String getApptitle() {
        return apptitle;
    }

    public void setApptitle(String apptitle) {
        this.apptitle = apptitle;
    }

    public String getAppico() {
        return appico;
    }

    public void setAppico(String appico) {
        this.appico = appico;
    }

    public String getAppPackageInfoFromJson() {
        return appPackageInfoFromJson;
    }

    public void setAppsize(String appsize) {
        this.appsize = appsize;
    }

    public void setDownnum(String downnum) {
        this.downnum = downnum;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public void setLastapp(String lastapp) {
        this.lastapp = lastapp;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTopic_url(String topic_url) {
        this.topic_url = topic_url;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setContent_length(int content_length) {
        this.content_length = content_length;
    }

    public void setReurl(String reurl) {
        this.reurl = reurl;
    }

    public void setReurl2(String reurl2) {
        this.reurl2 = reurl2;
    }
}
