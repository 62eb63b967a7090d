package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class WelfareDonateResponse extends BaseHttpResponse implements Serializable {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
    }
}
