package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;
import com.dalvino.base.router.RouterInfo;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class BootRecommendResponse implements Serializable {
    public BootRecommendDataRoot data;

    public BootRecommendDataRoot getData() {
        return data;
    }

    public static class BootRecommendDataRoot implements Serializable {
        public List<RecommendData> list;

        public List<RecommendData> getList() {
            return list;
        }

        public static class RecommendData implements Serializable {
            public String width;
            public String height;
            public String dwtime;
            public String pic;
            public String countDownSwitch;
            public String rttime;
            public AppBean app;
            public String appid;
            public String id;
            public RouterInfo jumpConfig;
            public String title;
            public String sttime;
            public String edtime;

            public String getWidth() {
                return width;
            }

            public String getHeight() {
                return height;
            }

            public String getDwtime() {
                return dwtime;
            }

            public String getPic() {
                return pic;
            }

            public String getCountDownSwitch() {
                return countDownSwitch;
            }

            public String getRttime() {
                return rttime;
            }

            public AppBean getApp() {
                return app;
            }

            public String getAppid() {
                return appid;
            }

            public String getId() {
                return id;
            }

            public RouterInfo getJumpConfig() {
                return jumpConfig;
            }

            public String getTitle() {
                return title;
            }

            public String getSttime() {
                return sttime;
            }

            public String getEdtime() {
                return edtime;
            }

            public static class AppBean implements Serializable {
                public String dburl;
                public String contentLength;
                public String packname;
                public String appid;
                public String vname;
                public String vcode;
                public String title;
                public String appico;
                public String md5v;
                public String reurl;
                public String reurl2;

                public String getDburl() {
                    return dburl;
                }

                public String getContentLength() {
                    return contentLength;
                }

                public String getPackname() {
                    return packname;
                }

                public String getAppid() {
                    return appid;
                }

                public String getVname() {
                    return vname;
                }

                public String getVcode() {
                    return vcode;
                }

                public String getTitle() {
                    return title;
                }

                public String getAppico() {
                    return appico;
                }

                public String getMd5v() {
                    return md5v;
                }

                public String getReurl() {
                    return reurl;
                }

                public String getReurl2() {
                    return reurl2;
                }
            }
        }
    }
}
