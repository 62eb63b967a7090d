package com.dalvino.bean;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names: a home item with its recommendation text. */
public class JingPingHomeItemBeanEx extends JingPingHomeItemBean {
    public String tjdes;

    public String getTjdes() {
        return tjdes;
    }

    public String getAppico() {
        return appico;
    }
}
