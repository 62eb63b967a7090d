package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class CardListResponse extends BaseHttpResponse implements Serializable {
    public VipDateBean date;

    public VipDateBean getDate() {
        return date;
    }

    public static class VipDateBean implements Serializable {
        public List<FilmList> catelist;

        public List<FilmList> getCatelist() {
            return catelist;
        }

        public static class FilmList implements Serializable {
        }
    }
}
