package com.nornezo.ad.vast.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ad library's per-device values: the date of its first start (INSTALLID of the
 * tracking) and the terminal id it runs with.
 */
public class VastDatabaseHelp {
    private static VastDatabaseHelp instance;
    private String installDate = "";
    private String tvid;

    public static synchronized VastDatabaseHelp getInstance() {
        if (instance == null) {
            instance = new VastDatabaseHelp();
        }
        return instance;
    }

    public void init(Context context, String tvid) {
        this.tvid = tvid;
        SharedPreferences sp = context.getSharedPreferences("vast_ad", Context.MODE_PRIVATE);
        installDate = sp.getString("install_date", null);
        if (installDate == null) {
            installDate = String.valueOf(System.currentTimeMillis());
            sp.edit().putString("install_date", installDate).apply();
        }
    }

    public String getINSTALL_DATE() {
        return installDate;
    }

    public String getTvid() {
        return tvid;
    }
}
