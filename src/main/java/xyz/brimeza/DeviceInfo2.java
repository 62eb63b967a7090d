package xyz.brimeza;

import android.content.Context;

/**
 * The terminal the play-control SDK runs on: its id (the uuid given at init).
 */
public class DeviceInfo2 {
    private static DeviceInfo2 instance;
    public String tvid;
    public Context context;

    public static synchronized DeviceInfo2 getInstance() {
        if (instance == null) {
            instance = new DeviceInfo2();
        }
        return instance;
    }

    public void init(Context context, String uuid) {
        this.context = context.getApplicationContext();
        this.tvid = uuid;
    }
}
