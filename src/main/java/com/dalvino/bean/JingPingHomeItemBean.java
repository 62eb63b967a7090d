package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class JingPingHomeItemBean implements Serializable {
    /** Whether the item comes with its own set of pictures to show in turn. */
    public boolean hasPicMulti() {
        return homePicMulti != null;
    }

    public String tagtype;
    public String packname;
    public String appimg;
    public String appimgby;
    public HomePicMulti homePicMulti;
    public String umeng;
    public String appid;
    public String apptitle;
    public String tagurl;
    public String hitGuidTop;
    public String specialParm;
    public String view;
    public boolean show;
    public String lastapp;
    public String appico;
    public String recommendId;
    public boolean cache;
    public String desc;
    public String backgroundImg;
    public String col;

    public String getTagtype() {
        return tagtype;
    }

    public void setTagtype(String tagtype) {
        this.tagtype = tagtype;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getAppimg() {
        return appimg;
    }

    public void setAppimg(String appimg) {
        this.appimg = appimg;
    }

    public String getAppimgby() {
        return appimgby;
    }

    public void setAppimgby(String appimgby) {
        this.appimgby = appimgby;
    }

    public HomePicMulti getHomePicMulti() {
        return homePicMulti;
    }

    public void setHomePicMulti(HomePicMulti homePicMulti) {
        this.homePicMulti = homePicMulti;
    }

    public String getUmeng() {
        return umeng;
    }

    public void setUmeng(String umeng) {
        this.umeng = umeng;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getApptitle() {
        return apptitle;
    }

    public void setApptitle(String apptitle) {
        this.apptitle = apptitle;
    }

    public String getTagurl() {
        return tagurl;
    }

    public void setTagurl(String tagurl) {
        this.tagurl = tagurl;
    }

    public String getHitGuidTop() {
        return hitGuidTop;
    }

    public void setHitGuidTop(String hitGuidTop) {
        this.hitGuidTop = hitGuidTop;
    }

    public String getSpecialParm() {
        return specialParm;
    }

    public void setSpecialParm(String specialParm) {
        this.specialParm = specialParm;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setLastapp(String lastapp) {
        this.lastapp = lastapp;
    }

    public void setAppico(String appico) {
        this.appico = appico;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setCol(String col) {
        this.col = col;
    }
}
