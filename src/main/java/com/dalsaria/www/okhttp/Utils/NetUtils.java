/*
 * Reports network connectivity through the system ConnectivityManager, shared through a singleton
 * created by a nested holder class on first use. isConnectingToInternet stores its answer in the
 * isConnect field, which starts true and can also be read or overwritten through isConnect and
 * setConnect, so that field holds either the latest check result or whatever was set since.
 */
package com.dalsaria.www.okhttp.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    private boolean isConnect = true;

    public NetUtils() {
    }

    public static NetUtils getSingleton() {
        return NetUtils.Holder.mInstance;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    /**
     * Checks only that the active network is available, not that it is connected, and leaves
     * isConnect untouched; a null context, missing service or no active network all give false.
     */
    public boolean isNetWorkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    return info.isAvailable();
                }
            }

        }
        return false;
    }

    /**
     * 网络是否是可用状态
     *
     * @param context
     * @return
     */
    public boolean isConnectingToInternet(Context context) {
        if (context!=null) {
            try {
                ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity != null) {
                    NetworkInfo info = connectivity.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        isConnect = true;
                    } else {
                        isConnect = false;
                    }
                    return isConnect;

                }
            } catch (Exception e) {
                // An exception during the lookup is printed and the method returns false below
                // without updating isConnect; a missing ConnectivityManager also ends up returning
                // false there.
                e.printStackTrace();
            }
        }else {
            return false;
        }
        return false;
    }


    static final class Holder {
        /**
         * Class initialization builds the instance the first time getSingleton reads it, and the
         * JVM runs that initialization only once, even across threads.
         */
        static NetUtils mInstance = new NetUtils();

        private Holder() {
        }
    }
}
