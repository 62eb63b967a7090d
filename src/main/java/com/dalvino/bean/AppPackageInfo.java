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
    public String md5v;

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

    /** One app of a store list from its JSON object; missing keys give "" (content_length 0). */
    public static AppPackageInfo getAppPackageInfoFromJson(JSONObject json) {
        AppPackageInfo info = new AppPackageInfo();
        info.packname = json.optString("packname", "");
        info.appid = json.optString("appid", "");
        info.dburl = json.optString("dburl", "");
        info.apptitle = json.optString("apptitle", "");
        info.appico = json.optString("appico", "");
        info.appsize = json.optString("appsize", "");
        info.downnum = json.optString("downnum", "");
        info.downurl = json.optString("downurl", "");
        info.lastapp = json.optString("lastapp", "");
        info.pic = json.optString("pic", "");
        info.score = json.optString("score", "");
        info.tag = json.optString("tag", "");
        info.topic_url = json.optString("topic_url", "");
        info.view = json.optString("view", "");
        info.content_length = json.optInt("content_length", 0);
        info.reurl = json.optString("reurl", "");
        info.reurl2 = json.optString("reurl2", "");
        info.md5v = json.optString("md5v", "");
        return info;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getView() {
        return view;
    }

    public String getMd5v() {
        return md5v;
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
