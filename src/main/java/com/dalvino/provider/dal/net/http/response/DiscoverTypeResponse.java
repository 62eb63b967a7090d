package com.dalvino.provider.dal.net.http.response;

/**
 * The tiles of a typed block (a shelf of the shopping list): picture, title, subtitle, price. The
 * screens stamp each tile with its block id, tile type and position when they show it. Filled by
 * Gson by field name.
 */
public class DiscoverTypeResponse extends BaseHttpResponse {

    public static class ItemsBean {
        private String pic;
        private String title;
        private String subtitle;
        private String price;
        private String bid;
        private String tiletype;
        private int position;
import java.io.Serializable;
import java.util.List;
/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class DiscoverTypeResponse implements Serializable {
    public static class ItemsBean implements Serializable {
        public String bid;
        public String tiletype;
        public int position;
        public String pic;
        public String title;
        public String price;
        public String subtitle;
        public void setBid(String bid) {
            this.bid = bid;
        }
        public void setTiletype(String tiletype) {
            this.tiletype = tiletype;
        }
        public void setPosition(int position) {
            this.position = position;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getTiletype() {
            return tiletype;
        }

        public void setTiletype(String tiletype) {
            this.tiletype = tiletype;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        public String getSubtitle() {
            return subtitle;
        }
    }
}
