package com.dalvino.bean;

import java.util.List;

/**
 * Server data, filled by its parser or by Gson from the JSON keys of the same names; an app's
 * detail, with the fields of the list entry (NetAppInfoBean) it extends.
 */
public class NetAppDetailInfoBean extends NetAppInfoBean {
    public String url;
    public String verName;
    public String picList;
    public String subTitle;
    public String size;
    public String downNum;
    public String summary;
    public String updateInfo;
    public String cksb;
    public String xtzdyq;
    public String zzhe;
    public String lastUpdateTime;
    public String ewimg;
    public String mlist;
    public List<NetAppInfoBean> recommandAppList;
    public String topic_url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getPicList() {
        return picList;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownNum() {
        return downNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getCksb() {
        return cksb;
    }

    public void setCksb(String cksb) {
        this.cksb = cksb;
    }

    public String getXtzdyq() {
        return xtzdyq;
    }

    public void setXtzdyq(String xtzdyq) {
        this.xtzdyq = xtzdyq;
    }

    public String getZzhe() {
        return zzhe;
    }

    public void setZzhe(String zzhe) {
        this.zzhe = zzhe;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getEwimg() {
        return ewimg;
    }

    public void setEwimg(String ewimg) {
        this.ewimg = ewimg;
    }

    public String getMlist() {
        return mlist;
    }

    public void setMlist(String mlist) {
        this.mlist = mlist;
    }

    public List<NetAppInfoBean> getRecommandAppList() {
        return recommandAppList;
    }

    public void setRecommandAppList(List<NetAppInfoBean> recommandAppList) {
        this.recommandAppList = recommandAppList;
    }

    public String getTopic_url() {
        return topic_url;
    }
}
