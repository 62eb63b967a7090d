package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class MenuListDataBean implements Serializable {
    /** The menu entry's type id the apps belong to. */
    public String type;
    public List<AppData> list;

    public MenuListDataBean() {
    }

    public MenuListDataBean(String type, List<AppData> list) {
        this.type = type;
        this.list = list;
    }

    public String getType() {
        return type;
    }

    public List<AppData> getList() {
        return list;
    }
}
