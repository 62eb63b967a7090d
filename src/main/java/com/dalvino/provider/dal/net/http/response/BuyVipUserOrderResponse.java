package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class BuyVipUserOrderResponse extends BaseHttpResponse implements Serializable {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public static class OrderListBean implements Serializable {
            public String redeemcode;
            public String cardname;
            public String exchangeurl;

            public String getRedeemcode() {
                return redeemcode;
            }

            public String getCardname() {
                return cardname;
            }

            public String getExchangeurl() {
                return exchangeurl;
            }
        }
    }
}
