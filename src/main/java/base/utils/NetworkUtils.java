/*
 * Connectivity helpers behind a lazily created singleton: two checks of network state through
 * ConnectivityManager, and a search of the local interfaces for a usable IP address. Each method
 * returns false or null for a missing context, service or address instead of throwing.
 */
package base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvino.provider.dal.util.StringUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
    /**
     * The holder class is initialised on the first call to getInstance, which creates the single
     * instance without explicit locking.
     */
    static final class InstanceHolder {
        static NetworkUtils instance = new NetworkUtils();
    }

    public static NetworkUtils getInstance() {

        return InstanceHolder.instance;
    }

    /**
     * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED, not only the
     * active one.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo networkInfo : info) {
                        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Unlike isNetworkConnected, this asks only about the active network and returns its
     * availability flag.
     */
    public boolean isNetworkAvailable(Context context) {

        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    return activeNetInfo.isAvailable();
                }
            }
        }

        return false;
    }


    public String getLocalIpAddress() {
        try {
            // Interfaces are walked in the order the system lists them; within each interface,
            // loopback and link-local addresses are skipped.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                String host = null;
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        host = inetAddress.getHostAddress();
                        /**
                         * 部分在10.0.x.x
                         */
                        if (!host.startsWith("10.0")) {
                            return host;
                        }
                    }
                }
                // This check runs for each interface, so a kept 10.0 address ends the search
                // before later interfaces are looked at.
                if (!StringUtils.isEmpty(host)) {
                    return host;
                }
            }
        } catch (SocketException ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
        }

        return null;
    }

}
