package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class CanteenHeaderResponse extends BaseHttpResponse implements Serializable {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        public String rule;
        public String rulebgimg;
        public String bgimg;

        public String getRule() {
            return rule;
        }

        public String getRulebgimg() {
            return rulebgimg;
        }

        public String getBgimg() {
            return bgimg;
        }
    }
}
