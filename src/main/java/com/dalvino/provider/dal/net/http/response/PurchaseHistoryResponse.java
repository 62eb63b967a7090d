package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class PurchaseHistoryResponse extends BaseHttpResponse implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ItemsBean> items;

        public static class ItemsBean implements Serializable {
            public String new_price;
            public String orderno;
            public String cardname;
            public String point;
            public String totalPrice;
            public String gnumber;
            public String logisticsinfo;
            public String paytime;

            public String getNew_price() {
                return new_price;
            }

            public String getOrderno() {
                return orderno;
            }

            public String getCardname() {
                return cardname;
            }

            public String getPoint() {
                return point;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public String getGnumber() {
                return gnumber;
            }

            public String getLogisticsinfo() {
                return logisticsinfo;
            }

            public String getPaytime() {
                return paytime;
            }
        }
    }
}
