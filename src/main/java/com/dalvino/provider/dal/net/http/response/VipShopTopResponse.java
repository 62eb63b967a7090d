package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class VipShopTopResponse extends BaseHttpResponse implements Serializable {
    public ShopList data;

    public ShopList getData() {
        return data;
    }

    public static class ShopList implements Serializable {
        public String time;
        public List<AppListBean> applist;

        public String getTime() {
            return time;
        }

        public List<AppListBean> getApplist() {
            return applist;
        }

        public static class AppListBean implements Serializable {
            public List<ItemsBean> items;

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean implements Serializable {
                public String catename;
                public String img;
                public String lower_price;
                public String origin_price;
                public String ishave;

                public String getCatename() {
                    return catename;
                }

                public String getImg() {
                    return img;
                }

                public String getLower_price() {
                    return lower_price;
                }

                public String getOrigin_price() {
                    return origin_price;
                }

                public String getIshave() {
                    return ishave;
                }
            }
        }
    }
}
