package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class JingPingHomeItemBeanEx implements Serializable {
    public String col;
    public String recommendId;
    public boolean cache;
    public String apptitle;
    public String tjdes;
    public String view;
    public String tagtype;
    public String packname;
    public String appico;

    public void setCol(String col) {
        this.col = col;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public String getApptitle() {
        return apptitle;
    }

    public String getTjdes() {
        return tjdes;
    }

    public String getView() {
        return view;
    }

    public String getTagtype() {
        return tagtype;
    }

    public String getPackname() {
        return packname;
    }

    public String getAppico() {
        return appico;
    }
}
