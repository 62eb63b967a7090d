package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class DeviceInfoConfiguration implements Serializable {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        public String score_start;
        public String score_end;
        public String ico;
        public String txt;

        public String getScore_start() {
            return score_start;
        }

        public String getScore_end() {
            return score_end;
        }

        public String getIco() {
            return ico;
        }

        public String getTxt() {
            return txt;
        }
    }
}
