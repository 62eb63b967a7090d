package com.dalvino.provider.dal.net.http.response;

import com.dalvino.leanbackmodule.mixDetail.MixNetDetailBean;

import java.util.List;

/**
 * The VIP cards an app sells, with the films they open. Filled by Gson by field name.
 */
public class CardListResponse extends BaseHttpResponse {

    private VipDateBean date;

    public VipDateBean getDate() {
        return date;
    }

    public void setDate(VipDateBean date) {
        this.date = date;
    }

    public static class VipDateBean {
        private List<Object> catelist;
        private List<FilmList> filmlist;

        /** the card categories; null when the app sells none */
        public List<Object> getCatelist() {
            return catelist;
        }

        public List<FilmList> getFilmlist() {
            return filmlist;
        }

        /** a film the cards open: the detail page's film (title, poster, jump) */
        public static class FilmList extends MixNetDetailBean.FilmList {
        }
    }
}
