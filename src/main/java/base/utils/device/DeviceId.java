/*
 * Produces and keeps device identifiers and a list of package names, each cached in a static field
 * once found. getDeviceId and getDeviceId2 look first in private SharedPreferences, then in the
 * first line of a file on external storage. If both are blank, getDeviceId hashes a MAC address
 * (or a random UUID) with brand and model, while getDeviceId2 uses a plain random UUID. Both write
 * the result back to both stores. getDeviceUuid keeps its value only in SharedPreferences, and
 * getAppList shares deviceLock with getDeviceId, so the two never run at once.
 */
package base.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceId {
	/**
	 * Guards cachedDeviceId and cachedAppList; deviceId2Lock guards cachedDeviceId2 alone.
	 */
	private final static Object deviceLock = new Object();
	private final static Object deviceId2Lock = new Object();
	private static String cachedDeviceId;
	private static String cachedDeviceId2;
	private static String cachedAppList;

	private static final String STORAGE_IDEN_SP_NAME = "com.dalsaria.common.device.identify";
	private static final String STORAGE_IDEN_SP_KEY = "com.dalsaria.device.id";
	private static final String STORAGE_IDEN_SP_KEY2 = "com.dalsaria.device.id2";
	private static final String STORAGE_IDEN_SP_KEY3 = "com.dalsaria.device.uuid";

	private static final String STORAGE_APP_SP_NAME = "com.dalsaria.common.device.app";
	private static final String STORAGE_APP_SP_KEY = "com.dalsaria.device.applist";

	/**
	 * 生成设备唯一ID：
	 * <p>
	 * 先读SharedPreferences，再读外置存储文件，都没有时以网卡的MAC地址（取不到则用随机UUID）加品牌型号的MD5作为唯一ID
	 */
	public static String getDeviceId(Context context) {
		synchronized (deviceLock) {
			try {
				// I/O happens only while the cache is null or blank; after a success, every call
				// returns the cached value directly.
				if (cachedDeviceId == null || cachedDeviceId.trim().length() == 0) {
					String iden_file = Environment.getExternalStorageDirectory().getPath() + "/.db/secret";

					SharedPreferences sp = context.getSharedPreferences(STORAGE_IDEN_SP_NAME, Context.MODE_PRIVATE);
					// A blank stored value counts as missing, so the file copy is tried next.
					cachedDeviceId = sp.getString(STORAGE_IDEN_SP_KEY, "");

					if (cachedDeviceId.trim().length() == 0) {
						cachedDeviceId = readFirstLine(iden_file);
					}

					if (cachedDeviceId == null || cachedDeviceId.trim().length() == 0) {
						String macAddress = getEthernetMacAddress(context);
						if (TextUtils.isEmpty(macAddress)) {
							macAddress = getWifiMacAddress(context);
						}
						// Empty results and these two fixed addresses are treated as unusable and
						// replaced by a random UUID, so the resulting ID is then random rather
						// than derived from hardware.
						if (TextUtils.isEmpty(macAddress) || "02:00:00:00:00:00".equals(macAddress) || "00:00:00:00:00:00".equals(macAddress)) {
							macAddress = UUID.randomUUID().toString();
						}

						cachedDeviceId = md5Hex(macAddress + Build.BRAND + Build.MODEL);
					}

					// Writes back on every fill, even when the value came from one store. A value
					// found only in the file is copied into SharedPreferences, and one found only
					// in SharedPreferences recreates the file.
					sp.edit().putString(STORAGE_IDEN_SP_KEY, cachedDeviceId).apply();
					writeToFile(cachedDeviceId, iden_file);
				}
			} catch (Exception e) {
				// Prints the stack trace and returns the cache as it stands, which is null if the
				// failure came before the first assignment.
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			}

			return cachedDeviceId;
		}
	}

	/**
	 * 生成设备唯一ID2 ：以随机数的方式生成
	 */
	public static String getDeviceId2(Context context) {
		synchronized (deviceId2Lock) {
			try {
				// Same lookup order, caching and write-back as getDeviceId, but the fallback is a
				// bare random UUID with no hardware input.
				if (cachedDeviceId2 == null || cachedDeviceId2.trim().length() == 0) {
					String iden_file = Environment.getExternalStorageDirectory().getPath() + "/.db/secret2";

					SharedPreferences sp = context.getSharedPreferences(STORAGE_IDEN_SP_NAME, Context.MODE_PRIVATE);
					cachedDeviceId2 = sp.getString(STORAGE_IDEN_SP_KEY2, "");

					if (cachedDeviceId2.trim().length() == 0) {
						cachedDeviceId2 = readFirstLine(iden_file);
					}
					if (cachedDeviceId2 == null || cachedDeviceId2.trim().length() == 0) {
						cachedDeviceId2 = UUID.randomUUID().toString();
					}
					sp.edit().putString(STORAGE_IDEN_SP_KEY2, cachedDeviceId2).apply();
					writeToFile(cachedDeviceId2, iden_file);
				}
			} catch (Exception e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			}

			return cachedDeviceId2;
		}
	}

	/**
	 * 获取设备uuid：
	 * 只存储在SharedPreferences中，没有则随机生成并保存，外置存储文件中没有备份，删除应用后会重新生成
	 */
	public static String getDeviceUuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(STORAGE_IDEN_SP_NAME, Context.MODE_PRIVATE);
		String deviceUuid = sp.getString(STORAGE_IDEN_SP_KEY3, "");

		// Blank values count as missing. The new UUID is saved asynchronously with apply but
		// returned at once.
		if (deviceUuid == null || deviceUuid.trim().length() == 0) {
			deviceUuid = UUID.randomUUID().toString();
			sp.edit().putString(STORAGE_IDEN_SP_KEY3, deviceUuid).apply();
		}

		return deviceUuid;
	}

	/**
	 * 将当前APP的包名追加到外置存储的应用列表文件，并返回该列表
	 */
	public static String getAppList(Context context) {
		synchronized (deviceLock) {
			if (cachedAppList == null || cachedAppList.trim().length() == 0) {
				String iden_file = Environment.getExternalStorageDirectory().getPath() + "/.db/app";

				SharedPreferences sp = context.getSharedPreferences(STORAGE_APP_SP_NAME, Context.MODE_PRIVATE);
				// Unlike the ID methods, this reads the external file first and SharedPreferences
				// only when the file is blank, so the file's content takes precedence.
				cachedAppList = readFirstLine(iden_file);

				if (cachedAppList.trim().length() == 0) {
					cachedAppList = sp.getString(STORAGE_APP_SP_KEY, "");
				}

				String packageName = context.getPackageName();
				if (cachedAppList.trim().length() == 0) {
					cachedAppList = packageName;
				} else if (!(";" + cachedAppList + ";").contains(";" + packageName + ";")) {
					// Wrapping both sides in semicolons matches whole entries only. With the list
					// "a.b;c.d", package "c.d" is found and nothing changes, while package "e.f"
					// is appended to give "a.b;c.d;e.f".
					cachedAppList += ";" + packageName;
				}

				sp.edit().putString(STORAGE_APP_SP_KEY, cachedAppList).apply();
				writeToFile(cachedAppList, iden_file);
			}

			return cachedAppList;
		}
	}

	/**
	 * 获取无线mac地址
	 */
	public static String getWifiMacAddress(Context context) {
		String mac = "";
		try {
			// Picks the source by API level: WifiInfo below M, the wlan0 sysfs file on M, and
			// interface enumeration from N on.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				WifiManager wifi_service = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifi_service.getConnectionInfo();
				mac = wifiInfo.getMacAddress();
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
					mac = reader.readLine();
				}
			} else {
				if (NetworkInterface.getNetworkInterfaces() == null) {
					return "";
				}
				List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
				// Only an interface named wlan0 is used, ignoring case. If none exists, mac stays
				// empty; if a matching one has no hardware address, an empty string is returned at
				// once.
				for (NetworkInterface nif : interfaces) {
					if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}
					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						// %02X on a byte prints two uppercase hex digits, with negative bytes
						// shown unsigned. For example, bytes 0x1A and 0xF0 build "1A:F0:", and the
						// trailing colon is then removed.
						res1.append(String.format("%02X:", b));
					}
					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}
					mac = res1.toString();
				}
			}
		} catch (Throwable e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		return mac;
	}

	/**
	 * 获取有线网卡mac地址
	 */
	public static String getEthernetMacAddress(Context context) {
		String mac = "";
		try {
			// Any failure, including a null interface enumeration, is caught and leaves mac empty.
			// Only an interface named eth0, in any case, is read.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : interfaces) {
				if (!nif.getName().equalsIgnoreCase("eth0")) continue;
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				mac = res1.toString();
			}
		} catch (Throwable e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		return mac;
	}

	/**
	 * Returns "" when storage is not mounted, the file is missing or empty, or reading fails, so
	 * callers can trim the result without a null check.
	 */
	private static String readFirstLine(String fileName) {
		if (isExternalStorageMounted()) {
			try {
				File readfile = new File(fileName);
				try (InputStreamReader instrum = new InputStreamReader(new FileInputStream(readfile));
					 BufferedReader buffread = new BufferedReader(instrum)) {
					String instring = buffread.readLine();
					if (instring != null) return instring;
				}
			} catch (Throwable e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			}
		}
		return "";
	}

	/**
	 * 将字符串写入文件
	 */
	private static void writeToFile(String value, String fileName) {
		if (isExternalStorageMounted()) {
			try {
				File file = new File(fileName);
				File file2 = new File(file.getParent());
				// A directory is never a file, so this branch runs even when the parent already
				// exists. mkdirs and createNewFile do nothing for paths that already exist.
				if (!file2.exists() || !file2.isFile()) {
					file2.mkdirs();
					file.createNewFile();
				} else {
					if (!file.exists() || !file.isFile()) file.createNewFile();
				}
				// Opens without append, replacing the whole content. No newline is written, so
				// readFirstLine reads a single-line value back whole.
				try (BufferedOutputStream innum = new BufferedOutputStream(new FileOutputStream(fileName, false))) {
					innum.write(value.getBytes());
				}
			} catch (Throwable e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			}
		}
	}

	/**
	 * 对参数一进行md5实现，返回的是hex的字符串信息
	 */
	private static String md5Hex(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}

		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes());
			StringBuilder hex = new StringBuilder();
			for (byte aHash : hash) {
				// Masking with 0xFF makes each byte unsigned, and single digits get a leading
				// zero. For example, byte 0x0A becomes "0a", and a successful hash is 32 lowercase
				// hex characters.
				String hx = Integer.toHexString(0xFF & aHash);
				if (hx.length() == 1) {
					hx = "0" + hx;
				}
				hex.append(hx);
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		return "";
	}

	/**
	 * 外置存储是否被挂载
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only the fully mounted state counts, so read-only media is treated as unavailable and
		// both file helpers skip it.
		return Environment.MEDIA_MOUNTED.equalsIgnoreCase(state);
	}
}
