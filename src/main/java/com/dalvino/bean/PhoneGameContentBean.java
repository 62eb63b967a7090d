package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class PhoneGameContentBean implements Serializable {
    public List<ItemsBean> items;

    public static class ItemsBean implements Serializable {
        public String pic;
        public String subtitle;

        public String getPic() {
            return pic;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }
}
