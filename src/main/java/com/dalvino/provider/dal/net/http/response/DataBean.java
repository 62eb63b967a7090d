/*
 * Plain serializable holder for one response block's module, navigation, type and background
 * fields plus its list of ItemBean children, filled and read only through accessors.
 */
package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding, removing or
 * retyping a field makes earlier serialized copies fail to read back.
 */
public class DataBean implements Serializable {

    private String modelId;
    private String modelName;
    private String height;
    private int navId;
    private String navName;
    private int navType;
    private int type;
    private int adtype;
    private String bg;
    private String bid;
    /**
     * Serializing the bean writes this list too, so the list and every ItemBean in it must be
     * Serializable or writeObject throws NotSerializableException.
     */
    private List<ItemBean> items;

    public String getModelId() {
        return modelId;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getNavId() {
        return navId;
    }

    public void setNavId(int navId) {
        this.navId = navId;
    }

    public String getNavName() {
        return navName;
    }

    public void setNavName(String navName) {
        this.navName = navName;
    }

    public int getNavType() {
        return navType;
    }

    public void setNavType(int navType) {
        this.navType = navType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAdtype() {
        return adtype;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * bean.
     */
    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }
}
