package com.dalvino.bean;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class AppPackageInfo implements Serializable {
    public String packname;
    public String appid;
    public String dburl;
    public String apptitle;
    public String appico;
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

    /** Reads one app of a store list (keys as the fields are named); absent keys stay null or 0. */
    public static AppPackageInfo getAppPackageInfoFromJson(JSONObject json) {
        AppPackageInfo info = new AppPackageInfo();
        info.packname = json.optString("packname", null);
        info.appid = json.optString("appid", null);
        info.dburl = json.optString("dburl", null);
        info.apptitle = json.optString("apptitle", null);
        info.appico = json.optString("appico", null);
        info.appsize = json.optString("appsize", null);
        info.downnum = json.optString("downnum", null);
        info.downurl = json.optString("downurl", null);
        info.lastapp = json.optString("lastapp", null);
        info.pic = json.optString("pic", null);
        info.score = json.optString("score", null);
        info.tag = json.optString("tag", null);
        info.topic_url = json.optString("topic_url", null);
        info.view = json.optString("view", null);
        info.content_length = json.optInt("content_length");
        info.reurl = json.optString("reurl", null);
        info.reurl2 = json.optString("reurl2", null);
        return info;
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
