package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class LateAddAppBean implements Serializable {
    public String type;
    public String background_img;
    public List<LateAddNavBean> navs;
    public List<AppData> items;

    public void setType(String type) {
        this.type = type;
    }

    public String getBackground_img() {
        return background_img;
    }

    public List<LateAddNavBean> getNavs() {
        return navs;
    }

    public List<AppData> getItems() {
        return items;
    }
}
