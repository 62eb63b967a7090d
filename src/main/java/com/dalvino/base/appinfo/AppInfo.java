package com.dalvino.base.appinfo;

import java.io.Serializable;

/** An app as the server describes it in a page item; Gson fills it from the JSON keys of the same names. */
public class AppInfo implements Serializable {
    private String appid;
    private String packname;
    private String apptitle;
    private String appico;
    private String desc;
    private int score;
    /** the address of the app's detail page */
    private String view;

    public String getAppid() {
        return appid;
    }

    public String getPackname() {
        return packname;
    }

    public String getApptitle() {
        return apptitle;
    }

    public String getAppico() {
        return appico;
    }

    public String getDesc() {
        return desc;
    }

    public int getScore() {
        return score;
    }

    public String getView() {
        return view;
    }
}
