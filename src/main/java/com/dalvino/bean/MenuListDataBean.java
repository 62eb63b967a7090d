package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class MenuListDataBean implements Serializable {
    public int type;
    public List<AppData> list;

    public int getType() {
        return type;
    }

    public List<AppData> getList() {
        return list;
    }
}
