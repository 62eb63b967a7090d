package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class DetailRecommendBean implements Serializable {
    public String packname;
    public String banben;
    public String appico;
    public String apptitle;
    public int state;
    public String appid;
    public String url;

    public String getPackname() {
        return packname;
    }

    public String getBanben() {
        return banben;
    }

    public String getAppico() {
        return appico;
    }

    public String getApptitle() {
        return apptitle;
    }

    public int getState() {
        return state;
    }

    public String getAppid() {
        return appid;
    }

    public String getUrl() {
        return url;
    }
}
