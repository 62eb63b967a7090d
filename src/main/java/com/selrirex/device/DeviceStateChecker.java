package com.selrirex.device;

import android.os.Environment;

/**
 * Whether the device's own storage can be read yet: until external storage is mounted, figures
 * read from the device are incomplete.
 */
public class DeviceStateChecker {
	private static DeviceStateChecker instance;

	public static synchronized DeviceStateChecker getInstance() {
		if (instance == null) {
			instance = new DeviceStateChecker();
		}
		return instance;
	}

	public boolean isReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
