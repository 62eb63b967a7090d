package com.dalvino.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Hands each change of the network to ConnectivityMonitor's listeners. */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connecting = info != null && info.isConnectedOrConnecting();
        boolean connected = info != null && info.isConnected();
        ConnectivityMonitor.getInstance().dispatchConnectionState(connected, connecting);
    }
}
