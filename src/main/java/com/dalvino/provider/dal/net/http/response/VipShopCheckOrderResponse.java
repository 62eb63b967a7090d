package com.dalvino.provider.dal.net.http.response;

import java.util.List;

/**
 * The state of a goods order of the points shop: how to poll for it, whether its code was
 * scanned, the buyer, and the orders found. Filled by Gson by field name.
 */
public class VipShopCheckOrderResponse extends BaseHttpResponse {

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
        /** "1" once the payment code was scanned */
        private String isscan;
        private UserinfoBean userinfo;
        private List<OrderlistBean> orderlist;

        public String getPollintervala() {
            return pollintervala;
        }

        public String getPollintervalb() {
            return pollintervalb;
        }

        public String getPollnum() {
            return pollnum;
        }

        public String getIsscan() {
            return isscan;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public List<OrderlistBean> getOrderlist() {
            return orderlist;
        }

        public static class UserinfoBean {
            private String userid;
            private String rpoints;
            private String islock;
            private String nickname;
            private String img;

            public String getUserid() {
                return userid;
            }

            public String getRpoints() {
                return rpoints;
            }

            public String getIslock() {
                return islock;
            }

            public String getNickname() {
                return nickname;
            }

            public String getImg() {
                return img;
            }
        }

        public static class OrderlistBean {
            /** "2" paid, "3" closed */
            private String status;

            public String getStatus() {
                return status;
            }
        }
    }
}
