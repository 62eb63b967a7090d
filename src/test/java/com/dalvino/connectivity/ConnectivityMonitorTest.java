package com.dalvino.connectivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A change of the network, broadcast by the system, reaches the monitor's listeners. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityMonitorTest {
    @Test
    public void networkChangesReachTheListeners() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> seen = new ArrayList<>();
        ConnectionListener listener = new ConnectionListener() {
            @Override
            public void onConnected(boolean connected) {
                seen.add("connected " + connected);
            }

            @Override
            public void onDisconnected() {
                seen.add("disconnected");
            }
        };
        ConnectivityMonitor.getInstance().register(context);
        ConnectivityMonitor.getInstance().addListener(listener);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityMonitor.getInstance().removeListener(listener);

        assertEquals("[connected true, disconnected]", seen.toString());
    }
}
