package com.dalvino.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class JingPingHomeListBean implements Serializable {
    public int adtype;
    public int position;
    public List<JingPingHomeItemBean> list = new ArrayList<>();
    public List<List<JingPingHomeItemBean>> listUpd = new ArrayList<>();
    public List<List<JingPingHomeItemBean>> list4Item = new ArrayList<>();
    public List<List<JingPingHomeItemBean>> listRight = new ArrayList<>();

    public int getAdtype() {
        return adtype;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<JingPingHomeItemBean> getList() {
        return list;
    }

    public List<List<JingPingHomeItemBean>> getListUpd() {
        return listUpd;
    }

    public void setListUpd(List<List<JingPingHomeItemBean>> listUpd) {
        this.listUpd = listUpd;
    }

    public List<List<JingPingHomeItemBean>> getList4Item() {
        return list4Item;
    }

    public List<List<JingPingHomeItemBean>> getListRight() {
        return listRight;
    }
}
