package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;

/**
 * The market server's answer to a finished canteen mission: the user's points after it. Filled by
 * Gson from the JSON keys of the same names.
 */
public class SubmitMissionResponse extends BaseHttpResponse implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String rpoints;

        public String getRpoints() {
            return rpoints;
        }
    }
}
