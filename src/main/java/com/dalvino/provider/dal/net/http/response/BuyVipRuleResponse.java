package com.dalvino.provider.dal.net.http.response;

/**
 * The rules of buying VIP cards that the payment screens show. Filled by Gson by field name.
 */
public class BuyVipRuleResponse extends BaseHttpResponse {

    private Rule data;

    public Rule getData() {
        return data;
    }

    public void setData(Rule data) {
        this.data = data;
    }

    public static class Rule {
        /** the rules' text */
        private String content;

        public String getContent() {
            return content;
        }
    }
}
