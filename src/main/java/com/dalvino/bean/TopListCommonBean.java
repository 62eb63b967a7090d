package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class TopListCommonBean implements Serializable {
    public String currentUrl;
    public List<AppData> items;

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public List<AppData> getItems() {
        return items;
    }
}
