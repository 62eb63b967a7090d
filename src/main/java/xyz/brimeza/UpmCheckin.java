package xyz.brimeza;

import com.nornezo.sdk2playcontrol.iface.resultInterface;

/**
 * Stand-in of the rights (entitlement) query of the play-control SDK: the rights service is not
 * rebuilt, so every query is refused.
 */
public class UpmCheckin {
    private static UpmCheckin instance;

    public static synchronized UpmCheckin getInstance() {
        if (instance == null) {
            instance = new UpmCheckin();
        }
        return instance;
    }

    public void checkin(resultInterface listener) {
        if (listener != null) {
            listener.onRightsFailed("-1", "no rights for terminal " + DeviceInfo2.getInstance().tvid);
        }
    }
}
