package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** The players that can play a searched film: code 0 on success, and the sources. */
public class SearchPlaySourceResponse implements Serializable {
    public int code;
    public List<Source> data;

    public int getCode() {
        return code;
    }

    public List<Source> getData() {
        return data;
    }

    public static class Source implements Serializable {
        public String id;
        public String name;
        public String packname;
        public String icon;
    }
}
