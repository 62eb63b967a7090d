package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class ZhuangJiBiBeiItemBean implements Serializable {
    public String view;
    public String appcode;
    public String appico;
    public String appid;
    public String appsize;
    public String apptitle;
    public String appver;
    public String dburl;
    public String downnum;
    public String downurl;
    public String lastapp;
    public String packname;
    public String pic;
    public String score;
    public String tag;
    public String topic_url;
    public String vod;
    public String md5v;
    public int content_length;
    public String reurl;
    public String reurl2;

    public String getView() {
        return view;
    }

    public String getApptitle() {
        return apptitle;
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
