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
        private List<Card> catelist;
        private List<FilmList> filmlist;

        /** the cards on offer; null when the app sells none */
        public List<Card> getCatelist() {
            return catelist;
        }

        public List<FilmList> getFilmlist() {
            return filmlist;
        }

        /** one card: its id, name, prices and the address its pay code opens */
        public static class Card {
            private String cardid;
            private String cardname;
            private String lower_price;
            private String origin_price;
            private String payurl;

            public String getCardid() {
                return cardid;
            }

            public String getCardname() {
                return cardname;
            }

            public String getLower_price() {
                return lower_price;
            }

            public String getOrigin_price() {
                return origin_price;
            }

            public String getPayurl() {
                return payurl;
            }
        }

        /** a film the cards open: the detail page's film (title, poster, jump) */
        public static class FilmList extends MixNetDetailBean.FilmList {
        }
    }
}
