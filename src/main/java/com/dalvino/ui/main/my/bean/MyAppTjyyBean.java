package com.dalvino.ui.main.my.bean;

import com.dalvino.base.router.RouterInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The "mine" page's recommendations (我的应用推荐), filled by Gson from the JSON keys of the same
 * names: shortcut entries that open a route, and apps recommended for install.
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

    /** A shortcut entry: opens its route. */
    public static class EntryData implements Serializable {
        private String id;
        private String title;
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

    /** An app recommended for install. */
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
