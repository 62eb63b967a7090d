package com.dalvino.provider.dal.net.http.response;

import com.dalvino.provider.dal.db.model.User;

import java.util.List;

/**
 * An order of a VIP card: how to poll for it, the buyer, and the orders found with their redeem
 * codes. Filled by Gson by field name.
 */
public class BuyVipUserOrderResponse extends BaseHttpResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /** poll interval (seconds) before and after the code was scanned, and the poll count */
        private String pollintervala;
        private String pollintervalb;
        private String pollnum;
        private User userinfo;
        private List<OrderListBean> orderlist;

        public String getPollintervala() {
            return pollintervala;
        }

        public String getPollintervalb() {
            return pollintervalb;
        }

        public String getPollnum() {
            return pollnum;
        }

        public User getUserinfo() {
            return userinfo;
        }

        public List<OrderListBean> getOrderlist() {
            return orderlist;
        }

        public static class OrderListBean {
            /** "2" paid, "3" closed */
            private String status;
            private String cardname;
            private String redeemcode;
            private String exchangeurl;

            public String getStatus() {
                return status;
            }

            public String getCardname() {
                return cardname;
            }

            public String getRedeemcode() {
                return redeemcode;
            }

            public String getExchangeurl() {
                return exchangeurl;
            }
        }
    }
}
