/*
 * Keeps one process-wide monitor that registers a connectivity-change broadcast receiver on the
 * application context and passes connection state on to the listeners it holds. getInstance
 * returns the holder's single instance. register must be called with a Context before any
 * broadcast can arrive. dispatchConnectionState walks the listeners in the order they were added.
 */
package com.dalvino.connectivity;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：网络连接监听
 */
public class ConnectivityMonitor {

    /**
     * Set only after registerReceiver returns, so a failed attempt leaves it false and a later
     * register call tries again.
     */
    private boolean registered = false;
    private List<ConnectionListener> listeners = new ArrayList<>();

    public static ConnectivityMonitor getInstance() {
        return InstanceHolder.instance;
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    private ConnectivityMonitor() {
    }

    public void register(Context context) {
        if (context == null || registered) {
            return;
        }
        try {
            ConnectivityReceiver receiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.getApplicationContext().registerReceiver(receiver, filter);
            this.registered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(ConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * connecting picks the callback: true calls onConnected with the connected flag, while false
     * calls onDisconnected and ignores connected; for example (false, true) gives
     * onConnected(false).
     */
    public void dispatchConnectionState(boolean connected, boolean connecting) {
        for (ConnectionListener listener : listeners) {
            if (connecting) {
                listener.onConnected(connected);
            } else {
                listener.onDisconnected();
            }
        }
    }

    /**
     * The instance is created when getInstance first touches this class, and the JVM makes that
     * class initialisation thread-safe.
     */
    private static class InstanceHolder {
        private static final ConnectivityMonitor instance = new ConnectivityMonitor();
    }

}
