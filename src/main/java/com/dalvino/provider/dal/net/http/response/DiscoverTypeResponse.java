package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class DiscoverTypeResponse implements Serializable {

    public static class ItemsBean implements Serializable {
        /** the goods' id, as buying it names it */
        public String gid;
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

        public String getSubtitle() {
            return subtitle;
        }
    }
}
