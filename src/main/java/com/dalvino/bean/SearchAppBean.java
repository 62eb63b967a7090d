package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class SearchAppBean implements Serializable {
    public List<AppData> list;
    public int allnum;
    public String type;
    public SearchData data;

    public List<AppData> getList() {
        return list;
    }

    public void setType(String type) {
        this.type = type;
    }

    public SearchData getData() {
        return data;
    }

    public void setData(SearchData data) {
        this.data = data;
    }

    public static class AppData extends com.dalvino.bean.AppData implements Serializable {
    }

    public static class SearchData implements Serializable {
        public int allnum;

        public int getAllnum() {
            return allnum;
        }

        public void setAllnum(int allnum) {
            this.allnum = allnum;
        }
    }
}
