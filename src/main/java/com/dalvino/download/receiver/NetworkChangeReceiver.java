/*
 * Tracks connectivity changes for each Context and forwards them to a ConnectionListener. register
 * creates and registers one receiver per Context for the connectivity-change broadcast. Each
 * broadcast reads the active network and calls onConnected with a Wi-Fi flag, or onDisconnected
 * when no network is active.
 */
package com.dalvino.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Holds at most one receiver per Context. A second register call with the same Context keeps
     * the first listener and ignores the new one.
     */
    private static Map<Context, NetworkChangeReceiver> receivers = new HashMap();
    private ConnectionListener listener;

    public NetworkChangeReceiver(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * 注册 网络变化监听器
     */
    public static void register(Context context, ConnectionListener listener) {
        if (!receivers.containsKey(context)) {
            NetworkChangeReceiver receiver = new NetworkChangeReceiver(listener);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(receiver, intentFilter);
            receivers.put(context, receiver);
        }
    }

    /**
     * 反注册 网络变化监听器
     */
    public static void unregister(Context context) {
        // The receiver is removed from the map first, so unregistering an unknown Context does
        // nothing.
        NetworkChangeReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // "connectivity" is the connectivity service name. A null active network is treated as
        // disconnected.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (this.listener != null) {
                // Type 1 is ConnectivityManager.TYPE_WIFI, so the flag is true only on Wi-Fi.
                this.listener.onConnected(activeNetworkInfo.getType() == 1);
            }
        } else if (this.listener != null) {
            this.listener.onDisconnected();
        }
    }
}
