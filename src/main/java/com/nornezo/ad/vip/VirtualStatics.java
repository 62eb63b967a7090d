package com.nornezo.ad.vip;

import android.content.Context;

/**
 * Holds the terminal that virtual billing reports count for.
 */
public class VirtualStatics {
    private static VirtualStatics instance;
    private Context context;
    private String tvid;

    public static synchronized VirtualStatics getInstance() {
        if (instance == null) {
            instance = new VirtualStatics();
        }
        return instance;
    }

    public void init(Context context, String tvid) {
        this.context = context.getApplicationContext();
        this.tvid = tvid;
    }

    public String getTvid() {
        return tvid;
    }
}
