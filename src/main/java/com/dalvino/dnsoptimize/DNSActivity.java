/*
 * Installs a screen as the current screen, initializes it, and listens for connectivity changes
 * for as long as the activity lives. The screen comes from ScreenRegistry under "DNS_OPTIMIZE" if
 * one is returned, otherwise a new DNSScreen is built. A WifiConnectReceiver is registered for
 * connectivity-change broadcasts in onCreate and unregistered in onDestroy.
 */
package com.dalvino.dnsoptimize;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;

import base.cache.ScreenRegistry;
import base.main.MainActivity;
import base.screen.BaseScreen;

public class DNSActivity extends MainActivity {

	private WifiConnectReceiver receiver;

	/**
	 * Image names used as keys into the current screen's image cache; DNSItem1, DNSItem2 and
	 * DNSItem3 look up PNG_DNS_IP_BJ, PNG_DNS_G and PNG_DNS_L.
	 */
	public static final String PNG_DNS_BTN = "db1_1.png";
	public static final String PNG_DNS_BTN_FC = "db1_2.png";
	public static final String PNG_DNS_FBG = "gl_dns_focus.png";
	public static final String PNG_DNS_L = "dns_l.png";
	public static final String PNG_DNS_IP = "dns_ip.png";
	public static final String PNG_DNS_IP_BJ = "dns_ip_bj.png";
	public static final String PNG_DNS_MBJ = "gl_dns_list.png";
	public static final String PNG_DNS_G = "dns-g.png";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseScreen scr = ScreenRegistry.removeScreen("DNS_OPTIMIZE");
		if (scr != null) {
			// A view that still has a parent cannot be added to another ViewGroup, so a reused
			// screen is detached first.
			ViewGroup vg = (ViewGroup) scr.getParent();
			if (null != vg) {
				vg.removeView(scr);
			}
			super.setCurScr(scr);
		} else {
			scr = new DNSScreen(this);
			super.setCurScr(scr);
		}

		// init runs for both the reused and the newly built screen.
		scr.init();

		receiver = new WifiConnectReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onDestroy() {
		if (null != receiver) {
			super.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
