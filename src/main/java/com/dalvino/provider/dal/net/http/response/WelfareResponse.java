/*
 * Gson-mapped model of a welfare response: a success flag and one data block with titles, rules,
 * images, a point value, links and a list of point items. Each class offers objectFromData, which
 * builds a fresh Gson and maps JSON keys onto fields by their exact names, so renaming a field
 * silently stops that key from filling. Keys absent from the JSON leave strings null and ints
 * zero.
 */
package com.dalvino.provider.dal.net.http.response;

import com.google.gson.Gson;

import java.util.List;

public class WelfareResponse extends BaseHttpResponse {

    /**
     * success is a String field; Gson stores a JSON boolean or number here as its text form.
     */
    private String success;
    /**
     * Inside this class DataBean means the nested class below, which shadows the top-level
     * DataBean of the same package; outside code must write WelfareResponse.DataBean.
     */
    private DataBean data;

    /**
     * Malformed JSON makes fromJson throw JsonSyntaxException; null input returns null instead of
     * an object.
     */
    public static WelfareResponse objectFromData(String str) {

        return new Gson().fromJson(str, WelfareResponse.class);
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    public static class DataBean {

        private String title;
        private String subtitle;
        private String rule;
        private String desc;
        private String bgimg;
        /**
         * Gson fills this int from a JSON number; a fractional or non-numeric value makes parsing
         * fail.
         */
        private int rpoint_pro;
        private String id;
        private String h5url;
        private String organiz;
        private String leftimg;
        private String rulebgimg;
        private List<ItemsBean> items;

        /**
         * Parses just the data object on its own, for JSON that is not wrapped in a full response.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getBgimg() {
            return bgimg;
        }

        public void setBgimg(String bgimg) {
            this.bgimg = bgimg;
        }

        public int getRpoint_pro() {
            return rpoint_pro;
        }

        public void setRpoint_pro(int rpoint_pro) {
            this.rpoint_pro = rpoint_pro;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getH5url() {
            return h5url;
        }

        public void setH5url(String h5url) {
            this.h5url = h5url;
        }

        public String getOrganiz() {
            return organiz;
        }

        public void setOrganiz(String organiz) {
            this.organiz = organiz;
        }

        public String getLeftimg() {
            return leftimg;
        }

        public void setLeftimg(String leftimg) {
            this.leftimg = leftimg;
        }

        public String getRulebgimg() {
            return rulebgimg;
        }

        public void setRulebgimg(String rulebgimg) {
            this.rulebgimg = rulebgimg;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * One point entry; rpoints is text, unlike rpoint_pro on the parent, so numeric use needs
         * parsing.
         */
        public static class ItemsBean {

            private String id;
            private String rpoints;

            public static ItemsBean objectFromData(String str) {

                return new Gson().fromJson(str, ItemsBean.class);
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getRpoints() {
                return rpoints;
            }

            public void setRpoints(String rpoints) {
                this.rpoints = rpoints;
            }
        }
    }
}
