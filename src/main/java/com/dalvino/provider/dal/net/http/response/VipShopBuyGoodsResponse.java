package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class VipShopBuyGoodsResponse extends BaseHttpResponse implements Serializable {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        public UserinfoBean userinfo;
        public String checkinfo;
        public List<RecommendAppData> list;
        public GoodsInfoBean goodsInfoBean;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public String getCheckinfo() {
            return checkinfo;
        }

        public List<RecommendAppData> getList() {
            return list;
        }

        public GoodsInfoBean getGoodsInfoBean() {
            return goodsInfoBean;
        }

        public static class GoodsInfoBean implements Serializable {
            public String gtype;

            public String getGtype() {
                return gtype;
            }

            public void setGtype(String gtype) {
                this.gtype = gtype;
            }
        }

        public static class RecommendAppData implements Serializable {
            public String packageName;
            public int isInstalled;
            public boolean selected;
            public String appId;
            public String dbUrl;
            public String title;
            public String pic;
            public String md5v;
            public String reUrl;
            public String reUrl2;

            public String getPackageName() {
                return packageName;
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

            public String getAppId() {
                return appId;
            }

            public String getDbUrl() {
                return dbUrl;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getMd5v() {
                return md5v;
            }

            public String getReUrl() {
                return reUrl;
            }

            public String getReUrl2() {
                return reUrl2;
            }
        }

        public static class UserinfoBean implements Serializable {
            public String userid;
            public String rpoints;

            public String getUserid() {
                return userid;
            }

            public String getRpoints() {
                return rpoints;
            }
        }
    }
}
