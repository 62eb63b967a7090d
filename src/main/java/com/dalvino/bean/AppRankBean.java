package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;
import com.dalvino.base.appinfo.AppInfo;
import com.dalvino.base.router.RouterInfo;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class AppRankBean implements Serializable {
    public List<AppRank> items;
    public String title;
    public String moreTitle;
    public int typeid;

    public List<AppRank> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public String getMoreTitle() {
        return moreTitle;
    }

    public int getTypeid() {
        return typeid;
    }

    /** A ranked app: the app as a page item describes it, with its jump and counts. */
    public static class AppRank extends AppInfo {
        public boolean installed;
        public RouterInfo jumpConfig;
        public int open_num;
        public int click_num;

        public boolean isInstalled() {
            return installed;
        }

        public RouterInfo getJumpConfig() {
            return jumpConfig;
        }

        public int getOpen_num() {
            return open_num;
        }

        public int getClick_num() {
            return click_num;
        }

        public void setClick_num(int click_num) {
            this.click_num = click_num;
        }
    }
}
