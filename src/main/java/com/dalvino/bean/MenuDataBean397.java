package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class MenuDataBean397 implements Serializable {
    public List<ItemBean> list;

    public List<ItemBean> getList() {
        return list;
    }

    public static class ItemBean implements Serializable {
        public int id;
        /** the menu entry's name, as the older menu's items carry it */
        public String keys;

        public int getId() {
            return id;
        }

        public String getKeys() {
            return keys;
        }
    }
}
