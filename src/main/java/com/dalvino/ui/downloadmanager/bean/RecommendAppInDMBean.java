package com.dalvino.ui.downloadmanager.bean;

import java.util.List;

/**
 * The apps the download manager recommends under the download list, as the store's server sends
 * them (RecommendAppInDMParser). Filled by Gson by field name.
 */
public class RecommendAppInDMBean {

    private List<RecomandAppBean> data;

    public List<RecomandAppBean> getData() {
        return data;
    }

    public static class RecomandAppBean {
        private String appico;
        private String title;
        /** the app is installed in an older version / installed at all */
        private boolean update;
        private boolean installed;

        public String getAppico() {
            return appico;
        }

        public String getTitle() {
            return title;
        }

        public boolean isUpdate() {
            return update;
        }

        public boolean isInstalled() {
            return installed;
        }
    }
}
