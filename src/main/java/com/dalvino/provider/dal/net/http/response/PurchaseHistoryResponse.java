package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class PurchaseHistoryResponse extends BaseHttpResponse implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ItemsBean> items;
        /** the pay page an unpaid order's pay code opens */
        public String payurl;

        public static class ItemsBean implements Serializable {
            public String new_price;
            public String orderno;
            public String cardname;
            public int point;
            public String totalPrice;
            public String gnumber;
            public LogisticsinfoBean logisticsinfo;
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

            public int getPoint() {
                return point;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public String getGnumber() {
                return gnumber;
            }

            public LogisticsinfoBean getLogisticsinfo() {
                return logisticsinfo;
            }

            public String getPaytime() {
                return paytime;
            }

            /** The shipment of an order: carrier and tracking number. */
            public static class LogisticsinfoBean implements Serializable {
                public String company;
                public String no;

                public String getCompany() {
                    return company;
                }

                public String getNo() {
                    return no;
                }
            }
        }
    }
}
