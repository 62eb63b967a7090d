/*
 * Static helpers that report the device model, OS release, storage capacity, total RAM, and CPU or
 * memory details. Per-volume storage sizes come from StatFs block counts, using either the hidden
 * StorageManager.getVolumePaths method found by reflection or the data and external storage
 * directories. Total RAM is parsed from the first line of /proc/meminfo. readSystemInfo runs a
 * caller-given command on a new thread and hands selected key/value lines to an InfoCallback.
 * getStorageVolumes returns GB strings with two decimals, formatted in the default locale.
 */
package base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.tv.filemanager.tools.StatUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 设备信息
 */

public class DeviceInfoUtil {
	/**
	 * Selects which output lines readSystemInfo keeps: processor and Hardware lines for cpu,
	 * MemTotal and MemFree lines for mem.
	 */
	public enum DeviceType {
		/** CPU */
		cpu,
		/** 内存 */
		mem
	}

	/**
	 * 
	 * @Description: 机型（小写）
	 */
	public static String getDeviceModel() {
		// Lowercased with the default locale.
		return Build.MODEL.toLowerCase();
	}

	/** 返回系统版本 **/
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * @Description: 获取存储空间列表
	 * @param context
	 * @return 存储空间列表，key为路径，value为容量(GB)
	 */
	@SuppressLint("NewApi")
	public static HashMap<String, String> getStorageVolumes(Context context) {
		HashMap<String, String> volumes = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			volumes = new HashMap<>();
			StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			try {
				// getVolumePaths is not public API, so it is looked up by reflection; if it is
				// missing or fails, the catch blocks log the error and the map is returned with
				// whatever entries were added before the failure, possibly none.
				Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
				getVolumePaths.setAccessible(true);
				Object value = getVolumePaths.invoke(storageManager);
				for (int i = 0; i < ((String[]) value).length; i++) {
					String path = ((String[]) value)[i];
					// A path whose StatFs cannot be created maps to 0.00, because getStorageGb
					// treats null as zero; the default locale may make the decimal separator a
					// comma.
					volumes.put(path, String.format("%.2f", getStorageGb(createStatFs(path))));
				}
				// 获取主模拟磁盘
				String mainDiskPath = Environment.getDataDirectory().getAbsolutePath();
				// The data directory is added as well; if the volume list already held that path,
				// its entry is overwritten with the same kind of value.
				volumes.put(mainDiskPath, String.format("%.2f", getStorageGb(createStatFs(mainDiskPath))));
			} catch (NoSuchMethodException e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			} catch (IllegalArgumentException e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			} catch (IllegalAccessException e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			} catch (InvocationTargetException e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			}
		} else {
			// Older SDKs get the data directory, plus external storage only when it is mounted.
			volumes = new HashMap<>();
			String mainDiskPath = Environment.getDataDirectory().getAbsolutePath();
			volumes.put(mainDiskPath, String.format("%.2f", getStorageGb(createStatFs(mainDiskPath))));
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				volumes.put(sdPath, String.format("%.2f", getStorageGb(createStatFs(sdPath))));
			}
		}
		return volumes;
	}

	/**
	 * @Description: 创建StatFs
	 * @param path 该路径必须指向可用磁盘
	 * @return StatFs 失败则返回null
	 */
	private static StatFs createStatFs(String path) {
		StatFs mStat = null;
		try {
			mStat = new StatFs(path);
		} catch (Exception e) {
			// Any constructor failure, such as a path that is not mounted, becomes null, which
			// getStorageGb reads as 0 GB.
			return null;
		}
		return mStat;
	}

	/**
	 * 
	 * @Description: 取外部存储空间信息,单位换算：1024B=1KB 1024KB=1MB 1024MB=1GB 1024GB=1TB
	 * @return long[]{获取SD卡的总容量,SD卡的剩余空间}
	 */
    public static long[] getExternalStorageSpace() {
        // Both slots stay 0 if anything throws; space[1] is the free space available to apps,
        // block size times available blocks, for example 4096 × 250000 = 1,024,000,000 bytes.
        long[] space = new long[]{0L, 0L};
        try {
            File basePath = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(basePath.getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            // The total comes from StatUtils rather than from the block count read above.
            space[0] = StatUtils.getTotalRomSize(basePath.getAbsolutePath());
            space[1] = blockSize * availableBlocks;

        } catch (Exception e) {
        }
        return space;

    }

	/**
	 * 
	 * @Description: 取内部存储空间信息,单位换算：1024B=1KB 1024KB=1MB 1024MB=1GB 1024GB=1TB
	 * @return long[]{总容量,剩余空间}
	 */
    public static long[] getRomSpace() {
        // Same steps as getExternalStorageSpace, applied to the data partition.
        long[] space = new long[]{0L, 0L};
        try {
            File basePath = Environment.getDataDirectory();
            StatFs stat = new StatFs(basePath.getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            space[0] = StatUtils.getTotalRomSize(basePath.getAbsolutePath());
            space[1] = blockSize * availableBlocks;
        } catch (Exception e) {
        }
        return space;
    }

	/**
	 * 
	 * @Description: 获取系统总内存
	 * @param context 可传入应用程序上下文。
	 * 
	 * @return 总内存大小，单位为B。
	 */
	public static long getTotalMemory(Context context) {
		// 系统内存信息文件
		String memInfoPath = "/proc/meminfo";
		String line;
		String memTotalDigits;
		try {
			// Only the first line is read, so MemTotal must be on it; if it is absent, indexOf
			// gives -1, substring throws, and the method returns 0.
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(fileReader, 2048);
			line = reader.readLine();
			int beginIndex = line.indexOf("MemTotal:");
			line = line.substring(beginIndex);
			reader.close();
			// Strips every non-digit, so "MemTotal:  2048000 kB" becomes "2048000", which times
			// 1024 gives 2,097,152,000 bytes.
			memTotalDigits = line.replaceAll("\\D+", "");
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			return 0;
		}
		return TypeConvertUtil.parseIntOrDefault(memTotalDigits, 0) * 1024l;
	}

	/**
	 * 
	 * @Description: 格式化存储空间大小
	 * @param availableSize 单位为B
	 * @return 例如：80.98G
	 */
	public static String formatSize(long availableSize) {
		// The default DecimalFormat groups thousands and keeps up to three fraction digits, so
		// 1610612736 bytes formats as 1.5G.
		DecimalFormat df = new DecimalFormat();
		double gb = 1024 * 1024 * 1024;
		return df.format(availableSize / gb) + "G";
	}

	/**
	 * 
	 * @Description: 返回大小 单位GB
	 * @param statFs
	 * @return
	 */
	private static float getStorageGb(StatFs statFs) {
		float bb = 0;
		if (statFs != null) {
			// Block size is first converted to GB as a float and then multiplied by the block
			// count; for example, 4096-byte blocks × 2,621,440 blocks = 10 GB.
			bb = (statFs.getBlockSize() / (1024 * 1024 * 1024.0f));
			bb = statFs.getBlockCount() * bb;
		}
		return bb;
	}

	/**
	 * 读取cpu、内存信息，在子线程中执行命令，结果通过回调返回，失败时回调null
	 * 
	 * @param type cpu、内存 见DeviceType
	 */
	public static void readSystemInfo(final String command, final InfoCallback callback, final DeviceType type) {
		// Each call starts a new thread, and the callback runs on that thread, not the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				BufferedReader reader = null;
				Process process = null;
				try {
					process = Runtime.getRuntime().exec(command);
					// 得到信息
					process.waitFor();
					reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
					String line = null;
					Map<String, String> cpuInfor = new HashMap<String, String>();
					while ((line = reader.readLine()) != null) {
						if (type == DeviceType.cpu) {
							if (line.contains("Processor") || line.contains("processor")) {
								// The trimmed text before the colon becomes the key, and the value
								// keeps its leading whitespace.
								String[] args = line.split(":");
								cpuInfor.put(args[0].trim(), args[1]);
							} else if (line.contains("Hardware")) {
								String[] args = line.split(":");
								cpuInfor.put(args[0].trim(), args[1]);
							}
						} else if (type == DeviceType.mem) {
							if (line.contains("MemTotal") || line.contains("MemFree")) {
								String[] args = line.split(":");
								try {
									// kB换算成MB
									args[1] = String.valueOf(Integer.parseInt(args[1].toLowerCase(Locale.CHINA).substring(0, args[1].toLowerCase(Locale.CHINA).lastIndexOf("kb") - 1).trim()) / 1024);
								} catch (NumberFormatException e) {
									// A number that fails to parse is replaced by a fixed marker
									// string.
									args[1] = "\u03b4\u05aa";
								}
								cpuInfor.put(args[0].trim(), args[1]);
							}
						}
					}
					if (callback != null) {
						callback.onInfoLoaded(cpuInfor);
					}
				} catch (IOException e) {
					// I/O and interrupt failures report null to the callback.
					if (callback != null) {
						callback.onInfoLoaded(null);
					}
				} catch (InterruptedException e) {
					if (callback != null) {
						callback.onInfoLoaded(null);
					}
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
						}
					}
					if (process != null) {
						try {
							// 防止执行命令一直执行不结束
							process.exitValue();
						} catch (IllegalThreadStateException e) {
							process.destroy();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 读取cpu、内存信息的回调
	 */
	public interface InfoCallback {
		/**
		 * 
		 * @param info 返回的key是 标题 value是 数值
		 */
		void onInfoLoaded(Map<String, String> info);
	}

	/**
	 * True only when Build.BRAND equals one fixed brand string, compared case-sensitively.
	 */
	public static boolean isVendorBrandDevice() {
		if ("Dalsaria".equals(Build.BRAND)) {
			return true;
		} else {
			return false;
		}
	}
}
