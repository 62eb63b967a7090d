package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class AppData implements Serializable {
    public String packname;
    public String view;
    public String appid;
    public String adtype;
    public String adImg;
    public String zid;
    public String icon;
    public String zname;
    public String stitle;
    public String tag_color;
    public String tag_desc;
    public String appico;
    public String apptitle;
    public String appsize;
    public String downnum;
    public int score;
    public String tag;
    public boolean installed;
    public boolean needupdate;
    public String arcurl;
    public String downurl;
    public String lastapp;
    public String app_icon;
    public String app_title;
    public String app_size;
    public String last_app;
    public String down_num;
    public String adId;
    public String id;

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setNeedupdate(boolean needupdate) {
        this.needupdate = needupdate;
    }

    public String getPackname() {
        return packname;
    }

    public String getView() {
        return view;
    }

    public String getAppid() {
        return appid;
    }

    public String getZid() {
        return zid;
    }

    public String getZname() {
        return zname;
    }

    public String getStitle() {
        return stitle;
    }

    public String getTag_color() {
        return tag_color;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public String getApptitle() {
        return apptitle;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getApp_title() {
        return app_title;
    }

    public String getApp_size() {
        return app_size;
    }

    public String getLast_app() {
        return last_app;
    }

    public String getId() {
        return id;
    }
}
