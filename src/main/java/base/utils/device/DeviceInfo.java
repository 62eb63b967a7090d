package base.utils.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class DeviceInfo {

	private DeviceInfo() {
	}

	/**
	 * 获取设备型号
	 * @return 设备型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 获取设备品牌
	 * @return 设备品牌
	 */
	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getIpAddress2(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Returns null when there is no connected active network, when its type is not mobile,
		// Wi-Fi or Ethernet, or when the mobile scan finds nothing or throws.
		final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			// 如果是移动网络
			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				try {
					// Returns the first non-loopback IPv4 address in enumeration order across all
					// interfaces, not one tied to the mobile network.
					for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements
							(); ) {
						NetworkInterface intf = en.nextElement();

						for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
						     enumIpAddr.hasMoreElements(); ) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							// 过滤掉127段的ip地址
							if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
								return inetAddress.getHostAddress();
							}
						}
					}
				} catch (SocketException ex) {
					com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
				}
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {//如果是无线WIFI
				WifiManager wifi_service = (WifiManager) context.getApplicationContext().getSystemService(Context
						.WIFI_SERVICE);
				assert wifi_service != null;
				WifiInfo wifiInfo = wifi_service.getConnectionInfo();
				return intToIp(wifiInfo.getIpAddress());

			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {// 以太网
				return getLocalIpAddress();
			}
		}
		return null;
	}

	private static String intToIp(int i) {
		// The lowest byte is the first octet, so 0x0100A8C0 gives 192.168.0.1. Masking with 0xFF
		// keeps each octet in 0 to 255 even for negative ints.
		return (i & 0xFF) + "." +
				((i >> 8) & 0xFF) + "." +
				((i >> 16) & 0xFF) + "." +
				((i >> 24) & 0xFF);
	}

	/**
	 * 以太网通过这种方式获取
	 */
	private static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				     enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// 过滤掉127段的ip地址
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			return "0.0.0.0";
		}
		return "0.0.0.0";
	}

	/**
	 * 获取设备的序列号
	 * @return 序列号
	 */
	public static String getSerialNumber() {
		//获取Android 8.x系统序列号
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From API 26, the value from Build.getSerial is returned unchanged, with no
			// uppercasing or fallback.
			return getSerialNumberOnO();
		}

		// Android 8.0以下从cpuinfo读取序列号
		String serial = SDK16GetSerialNumber();

		if (null != serial) {
			// The value read from cpuinfo is uppercased, and a null result becomes sixteen zeros.
			serial = serial.toUpperCase();
		} else {
			serial = "0000000000000000";
		}
		return serial;
	}

	private static String getSerialNumberOnO() {
		return Build.getSerial();
	}

	private static String SDK16GetSerialNumber() {
		String line = null;
		BufferedReader brCpuInfo = null;
		InputStreamReader fileReaderCpuInfo = null;
		Process cmdProcess = null;
		try {
			cmdProcess = Runtime.getRuntime().exec(
					"cat /proc/cpuinfo");
			fileReaderCpuInfo = new InputStreamReader(cmdProcess.getInputStream());
			brCpuInfo = new BufferedReader(fileReaderCpuInfo);
			while ((line = brCpuInfo.readLine()) != null) {
				// Takes the first line containing Serial and keeps the trimmed text after its
				// first colon, so "Serial : 00ab" gives "00ab". If no line matches, the loop ends
				// with line null and null is returned.
				if (line.contains("Serial")) {
					line = line.substring(line.indexOf(":") + 1).trim();
					break;
				}
			}
		} catch (IOException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		} finally {
			// Each close catches its own IOException, so a failing close does not stop the later
			// close or the process destroy.
			if (brCpuInfo != null) {
				try {
					brCpuInfo.close();
				} catch (IOException e) {
					com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				}
			}
			if (fileReaderCpuInfo != null) {
				try {
					fileReaderCpuInfo.close();
				} catch (IOException e) {
					com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				}
			}
			if (cmdProcess != null) {
				cmdProcess.destroy();
			}
		}
		return line;
	}

	public static String getBluetoothAddress() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				// Reads the adapter's private mService field and calls its getAddress method by
				// reflection. A null service gives "未知", a non-String result gives "未开启蓝牙 " with
				// its trailing space, and a missing adapter gives "设备不支持蓝牙".
				Field field_mService = adapter.getClass().getDeclaredField("mService");
				field_mService.setAccessible(true);
				Object obj_mService = field_mService.get(adapter);

				if (null == obj_mService) {
					return "未知";
				} else {
					Method mtd_getAddress = obj_mService.getClass().getMethod("getAddress");
					mtd_getAddress.setAccessible(true);
					Object obj_address = mtd_getAddress.invoke(obj_mService);

					if (obj_address instanceof String) {
						return (String) obj_address;
					} else {
						return "未开启蓝牙 ";
					}
				}
			} else {
				return "设备不支持蓝牙";
			}

		} catch (IllegalArgumentException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		} catch (NoSuchMethodException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		} catch (IllegalAccessException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		} catch (InvocationTargetException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		} catch (NoSuchFieldException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}

		// Reached only after one of the listed reflection exceptions; other runtime exceptions are
		// not caught here and reach the caller.
		return "";
	}
}
