package com.dalvino.provider.dal.net.http.response;

import com.dalvino.base.router.RouterInfo;

import java.util.List;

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
        private CheckinfoBean checkinfo;
        /** apps recommended when the points do not suffice */
        private List<RecommendAppData> list;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public GoodsInfoBean getGoodsInfoBean() {
            return goodsinfo;
        }

        public CheckinfoBean getCheckinfo() {
            return checkinfo;
        }

        public List<RecommendAppData> getList() {
            return list;
        }

        /** the goods' card picture and where its button leads */
        public static class CheckinfoBean {
            private String cardimg;
            private RouterInfo jumpConfig;

            public String getCardimg() {
                return cardimg;
            }

            public RouterInfo getJumpConfig() {
                return jumpConfig;
            }
        }

        /**
         * A recommended app to download; isInstalled (1 installed) and selected (on by default)
         * are set on the device.
         */
        public static class RecommendAppData {
            private String appid;
            private String title;
            private String pic;
            private String packagename;
            private String dburl;
            private String md5v;
            private String reurl;
            private String reurl2;
            private transient int isInstalled;
            private transient boolean selected = true;

            public String getAppId() {
                return appid;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getPackageName() {
                return packagename;
            }

            public String getDbUrl() {
                return dburl;
            }

            public String getMd5v() {
                return md5v;
            }

            public String getReUrl() {
                return reurl;
            }

            public String getReUrl2() {
                return reurl2;
            }

            public int getIsInstalled() {
                return isInstalled;
            }

            public void setIsInstalled(int isInstalled) {
                this.isInstalled = isInstalled;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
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
