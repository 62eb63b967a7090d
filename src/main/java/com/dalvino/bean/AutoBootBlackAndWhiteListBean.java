package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class AutoBootBlackAndWhiteListBean implements Serializable {
    public String broadcast;
    public List<WlistBean> wlist;

    public String getBroadcast() {
        return broadcast;
    }

    public List<WlistBean> getWlist() {
        return wlist;
    }

    public static class WlistBean implements Serializable {
        public String packname;
        public String onoff;

        public String getPackname() {
            return packname;
        }

        public String getOnoff() {
            return onoff;
        }
    }
}
