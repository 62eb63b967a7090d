package com.dalvino.provider.dal.net.http.response;

/**
 * The answer to buying a goods with points: the buyer's points after the purchase and the goods'
 * type (what the screens show next). Filled by Gson by field name.
 */
public class VipShopBuyGoodsResponse extends BaseHttpResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private UserinfoBean userinfo;
        private GoodsInfoBean goodsinfo;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public GoodsInfoBean getGoodsInfoBean() {
            return goodsinfo;
        }

        public static class UserinfoBean {
            private String userid;
            private String rpoints;

            public String getUserid() {
                return userid;
            }

            public String getRpoints() {
                return rpoints;
            }
        }

        public static class GoodsInfoBean {
            /** "1" goods, "2" goods with a choice, "-16" no payment, "-17" to be paid */
            private String gtype;

            public String getGtype() {
                return gtype;
            }

            public void setGtype(String gtype) {
                this.gtype = gtype;
            }
        }
    }
}
