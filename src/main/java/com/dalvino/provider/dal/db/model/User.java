package com.dalvino.provider.dal.db.model;

import android.text.TextUtils;

/**
 * The signed-in user of the store, as the server sends it and as the User table keeps it
 * (UserTableConfig reads and writes the fields directly). Filled by Gson by field name.
 */
public class User {
    Long userid;
    String utoken;
    String img;
    String rpoints;
    String gift;
    String nextgift;
    String issignin;
    String nickname;
    String uid;
    String islock;
    String pollnum;
    String pollinterval;
    String empimgmd5v;
    /** "1" on the first sign-in, with the points it earned in lgnrpoints; not stored */
    String isfirst;
    String lgnrpoints;

    /** The user while nobody is signed in: id 0, as LogoutDialog and BaseBiz keep a signed-out user. */
    public static final User USER_NOT_LOGIN = new User();

    static {
        USER_NOT_LOGIN.userid = 0L;
    }

    public Long getUserId() {
        return userid;
    }

    public void setUserId(Long userid) {
        this.userid = userid;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRpoints() {
        return rpoints;
    }

    public void setRpoints(String rpoints) {
        this.rpoints = rpoints;
    }

    public String getGift() {
        return gift;
    }

    public String getNextgift() {
        return nextgift;
    }

    public String getIssignin() {
        return issignin;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public String getIslock() {
        return islock;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }

    public String getPollnum() {
        return pollnum;
    }

    public String getPollinterval() {
        return pollinterval;
    }

    /** pollnum as a number, 0 when absent or not a number */
    public int getPollnumInt() {
        return toInt(pollnum);
    }

    /** pollinterval as a number, 0 when absent or not a number */
    public int getPollintervalInt() {
        return toInt(pollinterval);
    }

    public String getEmpimgmd5v() {
        return empimgmd5v;
    }

    public void setEmpimgmd5v(String empimgmd5v) {
        this.empimgmd5v = empimgmd5v;
    }

    public String getIsfirst() {
        return isfirst;
    }

    public String getLgnrpoints() {
        return lgnrpoints;
    }

    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Takes the server's newer values of the account into this user, keeping its id. */
    public void freshUser(User fresh) {
        if (fresh == null) {
            return;
        }
        this.utoken = fresh.utoken;
        this.img = fresh.img;
        this.rpoints = fresh.rpoints;
        this.gift = fresh.gift;
        this.nextgift = fresh.nextgift;
        this.issignin = fresh.issignin;
        this.nickname = fresh.nickname;
        this.uid = fresh.uid;
        this.islock = fresh.islock;
        this.pollnum = fresh.pollnum;
        this.pollinterval = fresh.pollinterval;
        this.empimgmd5v = fresh.empimgmd5v;
        this.isfirst = fresh.isfirst;
        this.lgnrpoints = fresh.lgnrpoints;
    }
}
