package com.dalvino.provider.dal.net.http.response;

import java.util.List;

/**
 * A movie theme (a topic of films): its entries, each with the app that plays it. Filled by Gson
 * by field name.
 */
public class MovieThemeResponse extends BaseHttpResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String ysid;
            private String ystitle;
            private String ysimg;
            private AppinfoBean appinfo;

            public String getYsid() {
                return ysid;
            }

            public String getYstitle() {
                return ystitle;
            }

            public String getYsimg() {
                return ysimg;
            }

            public AppinfoBean getAppinfo() {
                return appinfo;
            }

            public static class AppinfoBean {
                private String packname;
                private String apptitle;

                public String getPackname() {
                    return packname;
                }

                public String getApptitle() {
                    return apptitle;
                }
            }
        }
    }
}
