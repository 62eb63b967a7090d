package com.dalvino.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One app of the necessary-install (装机必备) lists: its store package information. The lists
 * come as "lista", "listb" and "listc", joined here in that order.
 */
public class LocalAppPkgInfo implements Serializable {
    private static final String[] LISTS = { "lista", "listb", "listc" };

    private AppPackageInfo appPackageInfo;

    public LocalAppPkgInfo(AppPackageInfo appPackageInfo) {
        this.appPackageInfo = appPackageInfo;
    }

    public AppPackageInfo getAppPackageInfo() {
        return appPackageInfo;
    }

    /** The apps of the three lists of the JSON answer; a missing list adds none. */
    public static List<LocalAppPkgInfo> getLocalAppInfoListFromJson(JSONObject json) {
        List<LocalAppPkgInfo> apps = new ArrayList<LocalAppPkgInfo>();
        if (json == null) {
            return apps;
        }
        for (String name : LISTS) {
            JSONArray list = json.optJSONArray(name);
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    apps.add(new LocalAppPkgInfo(AppPackageInfo.getAppPackageInfoFromJson(item)));
                }
            }
        }
        return apps;
    }

    /** The apps of the three lists of a parsed answer (ZhuangJiBiBeiMainBean); anything else has none. */
    public static List<LocalAppPkgInfo> getLocalAppInfoListFromObj(Object object) {
        List<LocalAppPkgInfo> apps = new ArrayList<LocalAppPkgInfo>();
        if (object instanceof ZhuangJiBiBeiMainBean) {
            ZhuangJiBiBeiMainBean bean = (ZhuangJiBiBeiMainBean) object;
            addAll(apps, bean.lista);
            addAll(apps, bean.listb);
            addAll(apps, bean.listc);
        }
        return apps;
    }

    private static void addAll(List<LocalAppPkgInfo> apps, List<ZhuangJiBiBeiItemBean> items) {
        if (items == null) {
            return;
        }
        for (ZhuangJiBiBeiItemBean item : items) {
            if (item == null) {
                continue;
            }
            AppPackageInfo info = new AppPackageInfo();
            info.packname = item.packname;
            info.appid = item.appid;
            info.dburl = item.dburl;
            info.apptitle = item.apptitle;
            info.appico = item.appico;
            info.appsize = item.appsize;
            info.downnum = item.downnum;
            info.downurl = item.downurl;
            info.lastapp = item.lastapp;
            info.pic = item.pic;
            info.score = item.score;
            info.tag = item.tag;
            info.topic_url = item.topic_url;
            info.view = item.view;
            info.content_length = item.content_length;
            info.reurl = item.reurl;
            info.reurl2 = item.reurl2;
            info.md5v = item.md5v;
            apps.add(new LocalAppPkgInfo(info));
        }
    }
}
