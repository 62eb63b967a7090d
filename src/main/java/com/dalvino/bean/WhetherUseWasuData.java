package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class WhetherUseWasuData implements Serializable {
    public DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public int allft;

        public void setAllft(int allft) {
            this.allft = allft;
        }
    }
}
