/*
 * Stand-in for Meituan's Walle channel reader (served by no registry). Walle reads the channel
 * that the release build writes into the APK's signing block; the app run here comes from no such
 * APK, so, as Walle does for an APK without that block, there is no channel (null).
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
