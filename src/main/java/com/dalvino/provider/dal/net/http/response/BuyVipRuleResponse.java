package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class BuyVipRuleResponse extends BaseHttpResponse implements Serializable {
    public Rule data;

    public Rule getData() {
        return data;
    }

    public static class Rule implements Serializable {
    }
}
