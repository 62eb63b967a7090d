package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class MissionResponse extends BaseHttpResponse implements Serializable {
    public List<DataBean> data;

    public static class DataBean implements Serializable {
    }
}
