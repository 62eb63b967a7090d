package com.dalvino.leanbackmodule.mixDetail.bean;

import java.io.Serializable;

/**
 * One evaluation of an app: who wrote it (passport), when, its text and its likes. Filled by Gson
 * from the JSON keys of the same names.
 */
public class Comment implements Serializable {
    private long comment_id;
    private Passport passport;
    private String content;
    private int support_count;
    private long create_time;

    public long getComment_id() {
        return comment_id;
    }

    public Passport getPassport() {
        return passport;
    }

    public String getContent() {
        return content;
    }

    public int getSupport_count() {
        return support_count;
    }

    public long getCreate_time() {
        return create_time;
    }

    /** The writer of an evaluation: name and picture. */
    public static class Passport implements Serializable {
        private String nickname;
        private String img_url;

        public String getNickname() {
            return nickname;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
