package com.dalvino.provider.bll.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import base.utils.SystemUtil;

import com.dalvino.DalsaRiaStoreApplication;

/**
 * The store's own version, package and start state, as the statistics reports send them. The
 * members sit on Companion (the shape callers use: AppVersionHelper.Companion.getVersionName()).
 */
public class AppVersionHelper {

    public static final class Companion {
        private Companion() {
        }

        public static String getVersionName() {
            return SystemUtil.getVersionName(DalsaRiaStoreApplication.getInstance());
        }

        public static int getVersionCode() {
            return SystemUtil.getVersionCode(DalsaRiaStoreApplication.getInstance());
        }

        public static String getPackageName(Context context) {
            return context.getPackageName();
        }

        /**
         * True while the package is in the stopped state (installed but never started, or force
         * stopped), so the init report tells a first start from a normal one.
         */
        public static boolean isInitPaused(Context context) {
            ApplicationInfo info = context.getApplicationInfo();
            return info != null && (info.flags & ApplicationInfo.FLAG_STOPPED) != 0;
        }
    }
}
