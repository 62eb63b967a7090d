package com.dalvino.provider.dal.net.http.response;

/**
 * The answer to checking an order of a VIP card or goods. Filled by Gson by field name.
 */
public class BuyVipCheckOrderResponse extends BaseHttpResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /** The order passed the check; the screens read nothing from it. */
    public static class DataBean {
    }
}
