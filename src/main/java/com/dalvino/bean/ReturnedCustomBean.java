package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class ReturnedCustomBean implements Serializable {
    public int isUp;
    public List<ReturnedCustomAppItem> list;
    public int type;
    public String bg;
    public String title;

    public int getIsUp() {
        return isUp;
    }

    public List<ReturnedCustomAppItem> getList() {
        return list;
    }

    public int getType() {
        return type;
    }

    public String getBg() {
        return bg;
    }

    public String getTitle() {
        return title;
    }
}
