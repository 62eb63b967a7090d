package com.dalvino.provider.dal.net.http.response;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * What the store offers a launcher to show (its "open ability"): a background picture, the kind of
 * block, and its entries, each a picture with titles and where it leads. Filled by Gson by field
 * name and written to the launcher as the same JSON.
 */
public class Ability {
    private String bgUrl;
    private int type;
    private List<Item> items;

    public String getBgUrl() {
        return bgUrl;
    }

    public int getType() {
        return type;
    }

    public List<Item> getItems() {
        return items;
    }

    /** One entry; jumpConfig (scheme and router) is kept as the server sent it. */
    public static class Item {
        private String title;
        private String subTitle;
        private String titlePicUrl;
        private String picUrl;
        private String describe;
        private String videoUrl;
        private JsonObject jumpConfig;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitlePicUrl() {
            return titlePicUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getDescribe() {
            return describe;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public JsonObject getJumpConfig() {
            return jumpConfig;
        }
    }
}
