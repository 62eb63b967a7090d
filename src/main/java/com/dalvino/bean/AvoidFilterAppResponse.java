package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class AvoidFilterAppResponse implements Serializable {
    public AvoidFilterAppsData data;

    public AvoidFilterAppsData getData() {
        return data;
    }

    public static class AvoidFilterAppsData implements Serializable {

        public static class AvoidFilterApp implements Serializable {
            public String packname;
            public String sttime;
            public String edtime;
            public String show;
            public String id;
            public String appid;

            public String getPackname() {
                return packname;
            }

            public String getSttime() {
                return sttime;
            }

            public String getEdtime() {
                return edtime;
            }

            public String getShow() {
                return show;
            }

            public void setShow(String show) {
                this.show = show;
            }

            public String getId() {
                return id;
            }

            public String getAppid() {
                return appid;
            }
        }
    }
}
