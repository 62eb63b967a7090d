package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class VipShopCheckOrderResponse extends BaseHttpResponse implements Serializable {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public static class OrderlistBean implements Serializable {
        }

        public static class UserinfoBean implements Serializable {
            public String userid;
            public String rpoints;
            public String islock;
            public String nickname;
            public String img;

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
    }
}
