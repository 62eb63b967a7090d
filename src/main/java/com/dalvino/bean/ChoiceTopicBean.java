package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class ChoiceTopicBean implements Serializable {
    public List<ChoiceTopic> list;

    public static class ChoiceTopic implements Serializable {
        public String view;
        public int type;
        public String zid;
        public String imgb;
        public String zname;
        public String imga;

        public String getView() {
            return view;
        }

        public int getType() {
            return type;
        }

        public String getZid() {
            return zid;
        }

        public String getImgb() {
            return imgb;
        }

        public String getZname() {
            return zname;
        }
    }
}
