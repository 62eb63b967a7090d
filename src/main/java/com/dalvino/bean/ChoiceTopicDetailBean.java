package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class ChoiceTopicDetailBean implements Serializable {
    public long allnum;
    public String ztimg;
    public List<ChoiceTopicDetail> list;

    public static class ChoiceTopicDetail implements Serializable {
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
        public String reurl;
        public int content_length;
        public String reurl2;

        public String getReurl() {
            return reurl;
        }

        public void setReurl(String reurl) {
            this.reurl = reurl;
        }

        public int getContent_length() {
            return content_length;
        }

        public void setContent_length(int content_length) {
            this.content_length = content_length;
        }

        public String getReurl2() {
            return reurl2;
        }
    }
}
