package com.dalvino.dnsoptimize;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.main.MainActivity;
import base.screen.BaseScreen;

/**
 * Registered by DNSActivity for connectivity changes: tells the DNS screen on show that the Wi-Fi
 * connection changed, so it shows the current network and closes its dialog.
 */
public class WifiConnectReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MainActivity activity = MainActivity.getInstance();
		if (activity == null) {
			return;
		}
		BaseScreen scr = activity.getCurScr();
		if (scr instanceof DNSScreen) {
			((DNSScreen) scr).wifiConnected();
		}
	}
}
