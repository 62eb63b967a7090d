package com.dalvino.provider.dal.net.http.response;

/**
 * The answer to cancelling an order: whether it was cancelled, and the text to show. Filled by
 * Gson by field name.
 */
public class BuyVipCancelOrderResponse extends BaseHttpResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int iscancel;
        private String content;

        public int getIscancel() {
            return iscancel;
        }

        public String getContent() {
            return content;
        }
    }
}
