package com.dalvino.ui.main.my.bean;

import com.dalvino.base.router.RouterInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The "my apps" page's recommendations, filled by Gson from the JSON keys of the same names: the
 * entries shown before the installed apps and the recommended apps to pick one from.
 */
public class MyAppTjyyBean implements Serializable {
    private List<RecommendAppData> list;
    private List<EntryData> entryDataList;

    public List<RecommendAppData> getList() {
        return list;
    }

    public List<EntryData> getEntryDataList() {
        return entryDataList;
    }

    /** An entry of the page, opening the place its jump configuration names. */
    public static class EntryData implements Serializable {
        private String id;
        private String title;
        /** "0" for the first entry. */
        private String index;
        private RouterInfo jumpConfig;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIndex() {
            return index;
        }

        public RouterInfo getJumpConfig() {
            return jumpConfig;
        }
    }

    /** A recommended app: its ids, title and the detail address it opens. */
    public static class RecommendAppData implements Serializable {
        private String appid;
        private String packname;
        private String title;
        private String view;

        public String getAppid() {
            return appid;
        }

        public String getPackname() {
            return packname;
        }

        public String getTitle() {
            return title;
        }

        public String getView() {
            return view;
        }
    }
}
