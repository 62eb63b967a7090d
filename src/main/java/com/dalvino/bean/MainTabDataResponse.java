package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;
import com.dalvino.base.router.RouterInfo;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class MainTabDataResponse implements Serializable {
    public MainTabEntity data;

    public MainTabEntity getData() {
        return data;
    }

    public static class MainTabEntity implements Serializable {

        public static class TabData implements Serializable {
            public int id;
            public int type;
            public String focus;
            public String title;
            public String unfocus;
            public String selectPic;
            public String bg;
            public RouterInfo jumpConfig;
            public int jumpType;

            public TabData() {
            }

            /** A default tab: its id (a number), title and type. */
            public TabData(String id, String title, int type) {
                this.id = Integer.parseInt(id);
                this.title = title;
                this.type = type;
            }

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getFocus() {
                return focus;
            }

            public String getTitle() {
                return title;
            }

            public String getUnfocus() {
                return unfocus;
            }

            public String getSelectPic() {
                return selectPic;
            }

            public String getBg() {
                return bg;
            }

            public RouterInfo getJumpConfig() {
                return jumpConfig;
            }

            public int getJumpType() {
                return jumpType;
            }
        }
    }
}
