package com.dalvino.provider.dal.net.http.response;

import java.util.List;

/**
 * The points shop: the server's time and the shelves of goods, each with its items. Filled by
 * Gson by field name.
 */
public class VipShopTopResponse extends BaseHttpResponse {

    private ShopList data;

    public ShopList getData() {
        return data;
    }

    public void setData(ShopList data) {
        this.data = data;
    }

    public static class ShopList {
        /** the server's time, in seconds */
        private long time;
        private List<AppListBean> applist;

        public long getTime() {
            return time;
        }

        public List<AppListBean> getApplist() {
            return applist;
        }

        public static class AppListBean {
            private String title;
            private List<ItemsBean> items;

            public String getTitle() {
                return title;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean {
                /** the card category, as BuyVipActivity asks its cards by */
                private String cardid;
                private String catename;
                private String img;
                private String ishave;
                private String lower_price;
                private String origin_price;

                public String getCardid() {
                    return cardid;
                }

                public String getCatename() {
                    return catename;
                }

                public String getImg() {
                    return img;
                }

                public String getIshave() {
                    return ishave;
                }

                public String getLower_price() {
                    return lower_price;
                }

                public String getOrigin_price() {
                    return origin_price;
                }
            }
        }
    }
}
