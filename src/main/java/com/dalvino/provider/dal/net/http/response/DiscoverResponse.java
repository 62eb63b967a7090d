package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class DiscoverResponse extends BaseHttpResponse implements Serializable {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            public List<ItemsBean> items;
            public String title;

            public List<ItemsBean> getItems() {
                return items;
            }

            public String getTitle() {
                return title;
            }

            public static class ItemsBean implements Serializable {
                public InfoBean info;
                public String title;
                public String desc;
                public String pic;

                public InfoBean getInfo() {
                    return info;
                }

                public String getTitle() {
                    return title;
                }

                public String getDesc() {
                    return desc;
                }

                public String getPic() {
                    return pic;
                }

                public static class InfoBean implements Serializable {
                    public String score;
                    public String appico;
                    public String packname;
                    public String appid;

                    public String getScore() {
                        return score;
                    }

                    public String getAppico() {
                        return appico;
                    }

                    public String getPackname() {
                        return packname;
                    }

                    public String getAppid() {
                        return appid;
                    }
                }
            }
        }
    }
}
