package com.dalvino.provider.dal.db.model;

import java.io.Serializable;
import java.util.List;

/** The signed-in user of the store's market account, as the server sends it and the local database keeps it. */
public class User implements Serializable {
    /** The user when nobody has signed in: id 0. */
    public static final User USER_NOT_LOGIN = new User();

    /** Takes the server's newer values of the account into this user, keeping its id. */
    public void freshUser(User fresh) {
        if (fresh == null) {
            return;
        }
        this.pollnumInt = fresh.pollnumInt;
        this.pollintervalInt = fresh.pollintervalInt;
        this.nickname = fresh.nickname;
        this.pollnum = fresh.pollnum;
        this.pollinterval = fresh.pollinterval;
        this.rpoints = fresh.rpoints;
        this.isfirst = fresh.isfirst;
        this.lgnrpoints = fresh.lgnrpoints;
        this.issignin = fresh.issignin;
        this.gift = fresh.gift;
        this.nextgift = fresh.nextgift;
        this.empimgmd5v = fresh.empimgmd5v;
        this.img = fresh.img;
        this.userid = fresh.userid;
        this.utoken = fresh.utoken;
        this.uid = fresh.uid;
        this.islock = fresh.islock;
    }

    public Long userId;
    public int pollnumInt;
    public int pollintervalInt;
    public String nickname;
    public String pollnum;
    public String pollinterval;
    public String rpoints;
    public String isfirst;
    public String lgnrpoints;
    public String issignin;
    public String gift;
    public String nextgift;
    public String empimgmd5v;
    public String img;
    public String userid;
    public String utoken;
    public String uid;
    public String islock;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public int getPollnumInt() {
        return pollnumInt;
    }

    public int getPollintervalInt() {
        return pollintervalInt;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPollnum() {
        return pollnum;
    }

    public String getPollinterval() {
        return pollinterval;
    }

    public String getRpoints() {
        return rpoints;
    }

    public void setRpoints(String rpoints) {
        this.rpoints = rpoints;
    }

    public String getIsfirst() {
        return isfirst;
    }

    public String getLgnrpoints() {
        return lgnrpoints;
    }

    public String getIssignin() {
        return issignin;
    }

    public String getGift() {
        return gift;
    }

    public String getNextgift() {
        return nextgift;
    }

    public String getEmpimgmd5v() {
        return empimgmd5v;
    }

    public void setEmpimgmd5v(String empimgmd5v) {
        this.empimgmd5v = empimgmd5v;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIslock() {
        return islock;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }
}
