package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class ReturnedCustomAppItem implements Serializable {
    public String packageName;
    public int isInstalled;
    public boolean selected;
    public int appId;
    public String dbUrl;
    public String title;
    public String pic;
    public String md5v;
    public String reUrl;
    public String reUrl2;
    public int id;
    public String star;
    public String subtitle;
    public String down;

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

    public int getAppId() {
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

    public int getId() {
        return id;
    }

    public String getStar() {
        return star;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDown() {
        return down;
    }
}
