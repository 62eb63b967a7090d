package com.nornezo.ad.secerty;

import android.content.Context;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.util.NormalADLogUtil;

/**
 * Checks that the platform runs with the authentication SDK and that it hands out a user key;
 * without both, ads stay disabled.
 */
public class SeceryCheck {
    private final Context context;
    private final String platformId;
    private final Object authSdkInstance;

    public SeceryCheck(Context context, String platformId, Object authSdkInstance) {
        this.context = context;
        this.platformId = platformId;
        this.authSdkInstance = authSdkInstance;
    }

    public void check() {
        boolean ok = WasuAdEngine.isAuthSdk && authSdkInstance != null
                && WasuAdEngine.getInstance().getUserKey().length() > 0;
        if (!ok) {
            NormalADLogUtil.e("SeceryCheck", "platform " + platformId + " not authenticated, ads disabled");
            WasuAdEngine.getInstance().setAdenable(false);
        }
    }
}
