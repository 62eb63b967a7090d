package com.selrirex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvino.DalsaRiaStoreApplication;

/**
 * Whether the device has a working network connection, asked of the connectivity service.
 */
public class NetworkState {
	private static NetworkState instance;

	public static synchronized NetworkState getInstance() {
		if (instance == null) {
			instance = new NetworkState();
		}
		return instance;
	}

	/** True while the active network is connected. */
	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) DalsaRiaStoreApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
