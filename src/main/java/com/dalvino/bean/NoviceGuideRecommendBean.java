package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class NoviceGuideRecommendBean implements Serializable {
    public List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Serializable {
        /** the apps of this page of the guide */
        public List<ApplistBean> applist;

        public List<ApplistBean> getApplist() {
            return applist;
        }

        public static class ApplistBean implements Serializable {
            public String appico;
            public String apptitle;
            public boolean select;
            public int state;
            public String appid;
            public String packname;
            /** the app's download address */
            public String dburl;

            public String getAppico() {
                return appico;
            }

            public String getApptitle() {
                return apptitle;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public int getState() {
                return state;
            }

            public String getAppid() {
                return appid;
            }

            public String getPackname() {
                return packname;
            }

            public String getDburl() {
                return dburl;
            }
        }
    }
}
