package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;
import com.dalvino.base.router.RouterInfo;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class MessageData implements Serializable {
    public String title;
    public String openid;
    public boolean isSave;
    public String lastapp;
    public String hui_pic;
    public String litpic;
    public String opentype;
    public String type;
    public String details;
    public String pic;
    public String typeId;
    public String small;
    public String appid;
    public String appname;
    public String baoming;
    public String download_url;
    public String download_reurl;
    public String download_reurl2;
    public String content_length;
    public String md5v;
    public String appver;
    public String appsize;
    public String appcode;
    public String position;
    public String jumptype;
    public String jumpid;
    public RouterInfo jumpconfig;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public boolean getIsSave() {
        return isSave;
    }

    public void setIsSave(boolean isSave) {
        this.isSave = isSave;
    }

    public String getLastapp() {
        return lastapp;
    }

    public void setLastapp(String lastapp) {
        this.lastapp = lastapp;
    }

    public String getHui_pic() {
        return hui_pic;
    }

    public void setHui_pic(String hui_pic) {
        this.hui_pic = hui_pic;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setBaoming(String baoming) {
        this.baoming = baoming;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setDownload_reurl(String download_reurl) {
        this.download_reurl = download_reurl;
    }

    public void setDownload_reurl2(String download_reurl2) {
        this.download_reurl2 = download_reurl2;
    }

    public void setContent_length(String content_length) {
        this.content_length = content_length;
    }

    public void setMd5v(String md5v) {
        this.md5v = md5v;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public void setAppsize(String appsize) {
        this.appsize = appsize;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setJumptype(String jumptype) {
        this.jumptype = jumptype;
    }

    public void setJumpid(String jumpid) {
        this.jumpid = jumpid;
    }

    public RouterInfo getJumpconfig() {
        return jumpconfig;
    }

    public void setJumpconfig(RouterInfo jumpconfig) {
        this.jumpconfig = jumpconfig;
    }
}
