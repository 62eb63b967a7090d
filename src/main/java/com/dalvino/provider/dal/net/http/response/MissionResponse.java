package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class MissionResponse extends BaseHttpResponse implements Serializable {
    public List<DataBean> data;
    /** The index of the current mission, kept by CanteenMissionManager. */
    private int isfinished;

    public List<DataBean> getData() {
        return data;
    }

    public int getIsfinished() {
        return isfinished;
    }

    public static class DataBean implements Serializable {
        private String appid;
        private String appname;
        private String packname;
        /** The points the mission gives; "0" for a mission without reward. */
        private String rpoints;
        /** 1 when the server knows the app as installed on this device. */
        private int isinstalled;

        public String getAppid() {
            return appid;
        }

        public String getAppname() {
            return appname;
        }

        public String getPackname() {
            return packname;
        }

        public void setPackname(String packname) {
            this.packname = packname;
        }

        public String getRpoints() {
            return rpoints;
        }

        public int getIsinstalled() {
            return isinstalled;
        }
    }
}
