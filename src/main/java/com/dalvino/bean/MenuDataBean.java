package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class MenuDataBean implements Serializable {
    public List<ItemBean> item;

    public List<ItemBean> getItem() {
        return item;
    }

    public static class ItemBean implements Serializable {
        public String id;
        public String keys;

        public String getId() {
            return id;
        }

        public String getKeys() {
            return keys;
        }
    }
}
