package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class UpdateAppDetailBean implements Serializable {
    public String appid;
    public String apptitle;
    public String baoming;
    public String appico;
    public String lastapp;
    public String upinfo;
    public float pfen;
    public String banben;
    public String appsize;
    public String dburl;
    public String md5v;
    public String reurl;
    public String reurl2;
    public String appcode;
    public String packname;

    public String getAppid() {
        return appid;
    }

    public String getApptitle() {
        return apptitle;
    }

    public String getBaoming() {
        return baoming;
    }

    public String getAppico() {
        return appico;
    }

    public String getLastapp() {
        return lastapp;
    }

    public String getUpinfo() {
        return upinfo;
    }

    public float getPfen() {
        return pfen;
    }

    public String getBanben() {
        return banben;
    }

    public String getAppsize() {
        return appsize;
    }

    public String getDburl() {
        return dburl;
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

    public String getAppcode() {
        return appcode;
    }

    public String getPackname() {
        return packname;
    }

    /**
     * The app's download and icon data (dburl, appico, ...): the parser fills them flat into this
     * bean, so the app info is the bean itself.
     */
    public UpdateAppDetailBean getAppinfo() {
        return this;
    }

    public static class TjApp implements Serializable {
        public String tagColor;
        public String tagDesc;
        public String appico;
        public String apptitle;
        public String size;
        public String downNum;
        public int score;
        public String tag;
        public boolean installed;
        public boolean needUpdate;
        public String packName;
        public String appid;
        public com.dalvino.downloader.entities.DownloadEntry downloadEntry;
        public String banben;

        public String getTagColor() {
            return tagColor;
        }

        public String getTagDesc() {
            return tagDesc;
        }

        public String getAppico() {
            return appico;
        }

        public String getApptitle() {
            return apptitle;
        }

        public String getSize() {
            return size;
        }

        public String getDownNum() {
            return downNum;
        }

        public int getScore() {
            return score;
        }

        public String getTag() {
            return tag;
        }

        public boolean isInstalled() {
            return installed;
        }

        public boolean isNeedUpdate() {
            return needUpdate;
        }

        public String getPackName() {
            return packName;
        }

        public String getAppid() {
            return appid;
        }

        public String getBanben() {
            return banben;
        }
    }
}
