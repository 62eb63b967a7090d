package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class MovieThemeResponse extends BaseHttpResponse implements Serializable {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public static class ListBean implements Serializable {
            public AppinfoBean appinfo;
            public String ysid;
            public String ystitle;
            public String ysimg;

            public AppinfoBean getAppinfo() {
                return appinfo;
            }

            public String getYsid() {
                return ysid;
            }

            public String getYstitle() {
                return ystitle;
            }

            public String getYsimg() {
                return ysimg;
            }

            public static class AppinfoBean implements Serializable {
                public String packname;
                public String apptitle;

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
