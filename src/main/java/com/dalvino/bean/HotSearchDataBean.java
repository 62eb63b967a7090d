package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class HotSearchDataBean implements Serializable {
    public List<HotSearchData> list;

    public static class HotSearchData implements Serializable {
        public String modtitle;
        public String loc;
        public String modid;
        public String modname;
    }
}
