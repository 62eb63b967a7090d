/*
 * Builds a custom View that gathers hardware facts (device name, system version, CPU, memory,
 * storage and GPU) and draws them as labelled rows under a hardware score. The constructor fills
 * the fields, partly through callbacks given to DeviceInfoUtil.readSystemInfo. Each loader that
 * completes adds to score and bumps loadedInfoCount, so the computed score appears once three
 * loads have counted. After 200 ms a posted task may overwrite CPU, GPU, memory and storage from a
 * per-device spec string. At draw time, non-empty entries in DeviceInfoScreen.deviceInfoMap
 * replace the gathered values, and getDeviceInfo wraps a new instance in a RelativeLayout.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import base.config.AppConfig;
import com.dalvino.base.utils.config.XiaomiDevicesInfo;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import base.utils.DeviceInfoUtil;
import com.dalvino.screen.DeviceInfoScreen;
import com.selrirex.device.DeviceStateChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DeviceInfo extends View {

	/**
	 * Applied to the canvas at the start of onDraw so that scaled icons, separator bitmaps and
	 * text are drawn with anti-aliasing and bitmap filtering.
	 */
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint paint = new Paint();
	private Rect dst = new Rect();
	private Rect dst_icon = new Rect();
	// 设备型号
	private String model;
	// sdk 版本
	private String sdkVersion;
	// cpu 型号
	private String cpuType;
	// 总内存
	private String totalMem;
	// 存储空间
	private String storage;
	// 硬件得分
	private long score;
	// 设备名称
	private String devName;
	/**
	 * Set by voliate from the spec string or by the devgpu override in onDraw; when it is still
	 * empty at draw time, onDraw builds it from the renderer text and twice the core count.
	 */
	private String gputype;
	private static final int ERROR = -1;
	// 数据加载成功次数，如果不是3项数据全部成功，则分数不显示
	private int loadedInfoCount;
	// 统计cpu核数
	int num = getNumCores();
    /**
     * Row 0 holds simplified Chinese labels and row 1 traditional Chinese, and every lookup picks
     * the row with AppConfig.errorCount, so that value has to be 0 or 1. Column 3 is the score
     * caption, columns 4 to 8 are the row titles, and columns 2 and 9 to 13 are the core-count
     * words used by danhe.
     */
    private String[][] lang=new String[][]{{"系统 ", "内置SD ","核  ","硬件得分: ","设备名称","系统版本","内存","存储空间","显卡","单核","双核","四核","八核","十六核"},
    		{"系統 ", "內置SD ","核  ","硬件得分: ","設備名稱","系統版本","內存","存儲空間","顯卡","單核","雙核","四核","八核","十六核"}};

	@SuppressLint("DefaultLocale")
	public DeviceInfo(Context context) {
		super(context);
		model = Build.MODEL.toLowerCase();
		// getDeviceName has to run before getCpuInfo and getStorage, because both compare devName
		// with a fixed model name; a null devName would throw inside their try blocks and they
		// would add nothing to the score.
		getDeviceName();
		getSdkVersion();
		getCpuInfo();
		getMemInfo();
		getStorage();

		// The Handler binds to the Looper of the thread running the constructor. After 200 ms, if
		// DeviceStateChecker reports not ready, voliate may replace the values read from the
		// system.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!DeviceStateChecker.getInstance().isReady()) {
					voliate();
				}
			}
		}, 200);
	}

	private void voliate() {
		// Looks the spec string up by devName and splits it on commas into CPU, GPU, memory and
		// storage fields, so it needs at least four parts. For example, a fourth part of 2048
		// becomes 2048 / 1024 = "2.00G". Score and loadedInfoCount are not touched.
		if (!TextUtils.isEmpty(XiaomiDevicesInfo.getDeviceSpecs(devName))
				&& !DeviceStateChecker.getInstance().isReady()) {
			String spe = XiaomiDevicesInfo.getDeviceSpecs(devName);
			String[] sAry = spe.split(",");
			cpuType = sAry[0];
			gputype = sAry[1];
			totalMem = sAry[2];
			storage = String.format("%.2f", (Integer.parseInt(sAry[3]) / 1024f))
					+ "G";
			this.invalidate();
		}
	}

	/**
	 * Sums the sizes reported for volumes whose lowercase name contains "sdcard" or "data" into
	 * kj, which only feeds the score. The displayed storage text comes from StatFs totals instead.
	 * Any exception, such as a size that is not numeric, abandons the rest of the method silently.
	 */
	@SuppressLint("DefaultLocale")
	private void getStorage() {
		try {
			HashMap<String, String> map = DeviceInfoUtil
					.getStorageVolumes(MainActivity.getInstance());
			String key = "";
			String val = "";
			float kj = 0;
			if (map != null) {
				// 存储空间
				storage = "";
				for (Map.Entry<String, String> entry : map.entrySet()) {
					key = entry.getKey().toLowerCase();
					val = entry.getValue();
					// Size strings may use a comma as the decimal separator, so it is swapped for
					// a dot before Float.parseFloat; for example, "7,25" becomes 7.25.
					if (val.contains(",")) {
						val = val.replace(",", ".");
					}
					if (key.indexOf("sdcard") >= 0) {
						kj += Float.parseFloat(val);
					} else if (key.indexOf("data") >= 0) {
						kj += Float.parseFloat(val);
					}
				}

				long data = get_SysSize();
				long sdcard = -1;
				if (externalMemoryAvailable()) {
					StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
					// The int block size is widened to long before the multiplication, so a large
					// card's byte count does not overflow int arithmetic.
					sdcard = (long) sf.getBlockSize() * sf.getBlockCount();
				}
				// sdcard holds the card's total size, or -1 when no card is mounted, so mem is then
				// one byte under the data size.
				long mem = data + sdcard;
				String rom = String.valueOf(formatFileSize(mem));// 机身与SD卡总存储
				String sa = String.valueOf(formatFileSize(data));// 机身存储
				// With a mounted card whose total differs from the data partition, the combined
				// size is shown unless a non-empty devkj override exists. When the two totals are
				// equal, or no card is mounted, only the data partition size is shown.
				if (ExistSDCard()) {
					if (sdcard != data) {
						storage = rom;// SD卡存储
						if (DeviceInfoScreen.deviceInfoMap.get("devkj") != null
								&& !"".equals(DeviceInfoScreen.deviceInfoMap
										.get("devkj"))) {
							storage = DeviceInfoScreen.deviceInfoMap.get("devkj");
						}
					} else {
						storage = sa;// 机身存储
					}
				} else {
					storage = sa;
				}

				// A fixed device name gets a fixed storage text, which replaces whatever was
				// chosen above.
				if (devName.equals("MiTV2")) {
					storage = "8G";
				}

				// The kj part adds kj × 1024 / 10; for example, kj = 12.5 adds 1280. The compound
				// assignment truncates the float sum to long. A fixed bonus is added when the
				// frequency string is empty, or for the fixed device name.
				if ("".equals(getMaxCpuFreq())) {
					score += kj * 1024 / 10 + 1024;
				} else {
					if (devName.equals("MiTV2")) {
						score += kj * 1024 / 10 + 2495;
					} else {
						score += kj * 1024 / 10;
					}
				}
				// This counts as one of the three loads that onDraw waits for before it shows the
				// computed score; postInvalidate lets the redraw be requested from a thread other
				// than the UI thread.
				loadedInfoCount++;
				DeviceInfo.this.postInvalidate();
			}
		} catch (Exception e) {
		}

	}
	public String get_DevName() {
		// Returns the raw Build.MODEL, unlike devName, which comes from DeviceInfoUtil and is cut
		// to 30 characters.
		return Build.MODEL;

	}

	/**
	 * 获取 sdk 版本信息
	 */
	private void getSdkVersion() {
		sdkVersion = DeviceInfoUtil.getSystemVersion();
		this.postInvalidate();
	}

	/**
	 * 获取设备名称，如果名称大于 30 字符，则截取前30 字符
	 */
	private void getDeviceName() {
		devName = DeviceInfoUtil.getDeviceModel();
		if (devName.length() > 30) {
			devName = devName.substring(0, 30);
		}
		this.postInvalidate();
	}

	/**
	 * 获取内存信息
	 */
	private void getMemInfo() {
		// Asks DeviceInfoUtil for /proc/meminfo as a map and reads its MemTotal entry. The
		// displayed totalMem is fixed for one device name, but the score still adds the parsed
		// MemTotal. A missing or non-numeric entry throws, so neither score nor loadedInfoCount
		// changes.
		DeviceInfoUtil.readSystemInfo("cat /proc/meminfo",
				new DeviceInfoUtil.InfoCallback() {

					@Override
					public void onInfoLoaded(Map<String, String> map) {
						try {
							if (map != null) {
								if (devName.equals("MiTV2")) {
									totalMem = String.valueOf(1863);
								} else {
									totalMem = map.get("MemTotal");
								}
								
								score += Integer.parseInt(map.get("MemTotal"));
								loadedInfoCount++;
								DeviceInfo.this.postInvalidate();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, DeviceInfoUtil.DeviceType.mem);
	}

	/**
	 * 获取cpu 信息
	 */
	private void getCpuInfo() {
		// Builds cpuType from the Processor entry, cut to 16 characters and trimmed, followed by
		// the maximum frequency and the danhe core word. The frequency is divided by 1024 twice;
		// for example, 1500000 gives 1464.8, then 1.43, shown as "1.4GHz". If getMaxCpuFreq
		// returns "N/A", parseLong throws and cpuType keeps only the processor text.
		DeviceInfoUtil.readSystemInfo("cat /proc/cpuinfo", new DeviceInfoUtil.InfoCallback() {

			@Override
			public void onInfoLoaded(Map<String, String> map) {
				try {
					if (map != null) {
						cpuType = map.get("Processor");
						if (cpuType == null) {
							cpuType = "未知";
						} else {
							if (cpuType.length() > 16) { // cpu型号
								cpuType = cpuType.substring(0, 16);
							}
							cpuType = cpuType.trim();
						}
						int num1 = getNumCores();
						// 几核
						String nueva = danhe(num1);
						// This default of 1.45 stays only for the fixed device name. The score
						// then adds hzf × 1024 × cores / 1.5; for example, 1.43 on 4 cores adds
						// about 3905.
						float hzf = 1.45f;
						if (devName.equals("MiTV2")) {
							String hz = String.valueOf(1520435);
							cpuType += " " + "1.45GHz" + " " + nueva;
						} else {
							Long hz = Long.parseLong(getMaxCpuFreq());
							Float mhz = hz / 1024f;
							hzf = mhz / 1024f;
							cpuType += " " + String.format("%.1f", hzf) + "GHz"
									+ " " + nueva;
						}

						// CPU频率加权
						score += hzf * 1024f * num1 / 1.5;

						loadedInfoCount++;
						DeviceInfo.this.postInvalidate();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, DeviceInfoUtil.DeviceType.cpu);
	}

	/**
	 * Reads the first line of cpu0's cpuinfo_max_freq and returns it re-rendered as an integer
	 * string. A missing file, a null line or text that is not numeric returns "N/A" instead.
	 */
	public static String getMaxCpuFreq() {
		FileReader reader = null;
		BufferedReader bufferedReader = null;
		try {
			reader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			bufferedReader = new BufferedReader(reader);
			return String.valueOf(Integer.parseInt(bufferedReader.readLine().trim()));
		} catch (Exception ex) {
			ex.printStackTrace();
			return "N/A";
		} finally {
			// Each close is wrapped on its own, so a failure on the first one still lets the
			// second run.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * Draws the score line, then six rows spaced 90 scaled units apart. Each row has a 2-unit
	 * separator bitmap, a 79 × 72 icon starting 70 units above it, a title at left + zuo, and a
	 * value right-aligned 24 pixels inside the separator's right end. The text sits 25 units above
	 * the line. Most overrides are written back into the fields, so they remain after the map
	 * changes.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(pfd);
		paint.setColor(0xFFF1F1F1);
		paint.setTextSize(ScreenAdapter.scaleHeight(50));
		String tn = lang[AppConfig.errorCount][3];

		canvas.drawText(tn, ScreenAdapter.scaleWidth(410), ScreenAdapter.scaleHeight(155), paint);
		// The number is drawn at scaleWidth(450) + tw, which leaves a 40-unit gap after the
		// caption that starts at scaleWidth(410).
		int tw = (int) paint.measureText(tn);
		String s = null;
		// 如果设置分数
		if (DeviceInfoScreen.deviceInfoMap.containsKey("score")) {
			String val = DeviceInfoScreen.deviceInfoMap.get("score");
			if (!TextUtils.isEmpty(val)) {
				s = val.trim();
			}
		}

		// A non-empty score override takes priority. Otherwise the computed score appears only
		// after at least three loads have counted, and until then nothing follows the caption.
		if (!TextUtils.isEmpty(s)) {
			// 显示设置的分数
			paint.setTextSize(ScreenAdapter.scaleHeight(89));
			canvas.drawText(s, ScreenAdapter.scaleWidth(450) + tw,
					ScreenAdapter.scaleHeight(155), paint);
		} else if (loadedInfoCount >= 3) {
			// 超过3项数据加载完成后，显示硬件得分
			paint.setTextSize(ScreenAdapter.scaleHeight(89));
			int time = (int) score;
			canvas.drawText(String.valueOf(time), ScreenAdapter.scaleWidth(450) + tw,
					ScreenAdapter.scaleHeight(155), paint);
		}
		
		int left =ScreenAdapter.scaleWidth(20);
		int top =ScreenAdapter.scaleHeight(300);
		// 文字距分隔线的高度
		int height = ScreenAdapter.scaleHeight(25);
		// 左边文字
		int zuo =ScreenAdapter.scaleWidth(80);
		// Bitmaps come from the current screen's image cache and may be null; the matching
		// separator or icon is then skipped while the text is still drawn.
		Bitmap line = MainActivity.getInstance().getCurScr().getImageCache()
				.getBitmap("line.png");
		dst.left = left;
		dst.top =top;
		dst.right = dst.left + ScreenAdapter.scaleWidth(1140);
		dst.bottom = dst.top +ScreenAdapter.scaleHeight(2);
		if (line != null) {
			canvas.drawBitmap(line, null, dst, null);
		}
		paint.setTextSize(ScreenAdapter.scaleMin(35));
		paint.setFakeBoldText(true);
		
		canvas.drawText(lang[AppConfig.errorCount][4], left + zuo, top - height, paint);
		Bitmap bt = MainActivity.getInstance().getCurScr().getImageCache()
				.getBitmap("sb_icon.png");
		dst_icon.left =ScreenAdapter.scaleWidth(15);
		dst_icon.top =top-ScreenAdapter.scaleHeight(70);
		dst_icon.right = dst_icon.left + ScreenAdapter.scaleWidth(79);
		dst_icon.bottom = dst_icon.top +ScreenAdapter.scaleHeight(72);
		if (bt != null) {
			canvas.drawBitmap(bt, null, dst_icon, null);
		}
		if (devName != null) {
			if (DeviceInfoScreen.deviceInfoMap.containsKey("devname")) {
				String val = DeviceInfoScreen.deviceInfoMap.get("devname");
				if (val != null && val.length() > 0) {
					devName = val.trim();
				}
			}
			int w = (int) paint.measureText(devName);
			canvas.drawText(devName, dst.right - w - 24, top - height, paint);
		}
		top = top +ScreenAdapter.scaleHeight(90);
		dst.top = top;
		dst.bottom = dst.top + ScreenAdapter.scaleHeight(2);
		if (line != null) {
			canvas.drawBitmap(line, null, dst, null);
		}
		paint.setTextSize(ScreenAdapter.scaleMin(35));
		paint.setFakeBoldText(true);
		canvas.drawText(lang[AppConfig.errorCount][5], left + zuo, top - height, paint);
		bt = MainActivity.getInstance().getCurScr().getImageCache()
				.getBitmap("ver_icon.png");
		dst_icon.left =  ScreenAdapter.scaleWidth(15);
		dst_icon.top =  top - ScreenAdapter.scaleHeight(70);
		dst_icon.right = dst_icon.left +ScreenAdapter.scaleWidth(79);
		dst_icon.bottom = dst_icon.top +ScreenAdapter.scaleHeight(72);

		if (bt != null) {
			canvas.drawBitmap(bt, null, dst_icon, null);
		}
		if (sdkVersion != null) {
			if (DeviceInfoScreen.deviceInfoMap.containsKey("devbb")) {
				String val = DeviceInfoScreen.deviceInfoMap.get("devbb");
				if (val != null && val.length() > 0) {
					sdkVersion = val.trim();
				}
			}
			int w = (int) paint.measureText(sdkVersion);
			canvas.drawText(sdkVersion, dst.right - w - 24, top - height, paint);
		}
		top = top +  ScreenAdapter.scaleHeight(90);
		dst.top = top;
		dst.bottom = dst.top+ ScreenAdapter.scaleHeight(2);
		if (line != null) {
			canvas.drawBitmap(line, null, dst, null);
		}
		paint.setTextSize(ScreenAdapter.scaleMin(35));
		paint.setFakeBoldText(true);
		canvas.drawText("CPU", left + zuo, top - height, paint);
		bt = MainActivity.getInstance().getCurScr().getImageCache()
				.getBitmap("cpu_icon.png");
		dst_icon.left = ScreenAdapter.scaleWidth(15);
		dst_icon.top = top -  ScreenAdapter.scaleHeight(70);
		dst_icon.right = dst_icon.left +ScreenAdapter.scaleWidth(79);
		dst_icon.bottom = dst_icon.top +ScreenAdapter.scaleHeight(72);
		if (bt != null) {
			canvas.drawBitmap(bt, null, dst_icon, null);
		}
		if (cpuType != null) {
			if (DeviceInfoScreen.deviceInfoMap.containsKey("devcpu")) {
				String val = DeviceInfoScreen.deviceInfoMap.get("devcpu");
				if (!TextUtils.isEmpty(val)) {
					// cpuType is reset from devcpu on every draw before devpl and core are
					// appended, so the suffixes do not pile up across redraws. The core value has
					// to parse as an int.
					cpuType = val.trim();
					// 设置主频
					if (DeviceInfoScreen.deviceInfoMap.containsKey("devpl")) {
						String val2 = DeviceInfoScreen.deviceInfoMap.get("devpl");
						if (!TextUtils.isEmpty(val2)) {
							cpuType = cpuType + " " + val2.trim();
						}
					}
					// 设置核心
					if (DeviceInfoScreen.deviceInfoMap.containsKey("core")) {
						String val2 = DeviceInfoScreen.deviceInfoMap.get("core");
						if (!TextUtils.isEmpty(val2)) {
							int count = Integer.parseInt(val2.trim());
							cpuType = cpuType + " " + danhe(count);
						}
					}
				}
			}
			int w = (int) paint.measureText(cpuType);
			canvas.drawText(cpuType, dst.right - w - 24, top - height, paint);
		}
		top = top +  ScreenAdapter.scaleHeight(90);
		dst.top = top;
		dst.bottom = dst.top +  ScreenAdapter.scaleHeight(2);
		if (line != null) {
			canvas.drawBitmap(line, null, dst, null);
		}
		paint.setTextSize(ScreenAdapter.scaleMin(35));
		paint.setFakeBoldText(true);
		canvas.drawText(lang[AppConfig.errorCount][6], left + zuo, top - height, paint);
		bt = MainActivity.getInstance().getCurScr().getImageCache()
				.getBitmap("arm_icon.png");
		dst_icon.left =ScreenAdapter.scaleWidth(15);
		dst_icon.top = top - ScreenAdapter.scaleHeight(70);
		dst_icon.right = dst_icon.left +ScreenAdapter.scaleWidth(79);
		dst_icon.bottom = dst_icon.top +ScreenAdapter.scaleHeight(72);
		if (bt != null) {
			canvas.drawBitmap(bt, null, dst_icon, null);
		}
		if (totalMem != null) {
			// M -> G
			Float totalMemGb = Integer.parseInt(totalMem) / 1024f;
			String fs = String.format("%.2f", totalMemGb) + "G";
			if (DeviceInfoScreen.deviceInfoMap.containsKey("devnc")) {
				String val = DeviceInfoScreen.deviceInfoMap.get("devnc");
				if (val != null && val.length() > 0) {
					fs = val.trim();
				}
			}
			int w = (int) paint.measureText(fs);
			canvas.drawText(fs, dst.right - w - 24, top - height, paint);
		}
		top = top +ScreenAdapter.scaleHeight(90);
		dst.top = top;
		dst.bottom = dst.top + ScreenAdapter.scaleHeight(2);
		if (line != null) {
			canvas.drawBitmap(line, null, dst, null);
		}
		paint.setTextSize(ScreenAdapter.scaleMin(35));
		paint.setFakeBoldText(true);
		canvas.drawText(lang[AppConfig.errorCount][7], left + zuo, top - height, paint);
		bt = MainActivity.getInstance().getCurScr().getImageCache()
				.getBitmap("sd_icon.png");
		dst_icon.left =  ScreenAdapter.scaleWidth(15);
		dst_icon.top =   top -ScreenAdapter.scaleHeight(70);
		dst_icon.right = dst_icon.left +ScreenAdapter.scaleWidth(79);
		dst_icon.bottom = dst_icon.top +ScreenAdapter.scaleHeight(72);
		if (bt != null) {
			canvas.drawBitmap(bt, null, dst_icon, null);
		}
		if (storage != null) {
			// The same devkj key may already have been applied in getStorage; here it also
			// overrides the data-only case and is stored back into storage.
			if (DeviceInfoScreen.deviceInfoMap.containsKey("devkj")) {
				String val = DeviceInfoScreen.deviceInfoMap.get("devkj");
				if (val != null && val.length() > 0) {
					storage = val.trim();
				}
			}
			int w = (int) paint.measureText(storage);
			canvas.drawText(storage, dst.right - w - 24, top - height, paint);
		}
		top = top +ScreenAdapter.scaleHeight(90);
		dst.top = top;
		dst.bottom = dst.top +ScreenAdapter.scaleHeight(2);
		if (line != null) {
			canvas.drawBitmap(line, null, dst, null);
		}
		paint.setTextSize(ScreenAdapter.scaleMin(35));
		paint.setFakeBoldText(true);
		canvas.drawText(lang[AppConfig.errorCount][8], left + zuo, top - height, paint);
		bt = MainActivity.getInstance().getCurScr().getImageCache()
				.getBitmap("gpu_icon.png");
		dst_icon.left =ScreenAdapter.scaleWidth(15);
		dst_icon.top = top - ScreenAdapter.scaleHeight(70);
		dst_icon.right = dst_icon.left +ScreenAdapter.scaleWidth(79);
		dst_icon.bottom = dst_icon.top +ScreenAdapter.scaleHeight(72);
		if (bt != null) {
			canvas.drawBitmap(bt, null, dst_icon, null);
		}
		if (DeviceInfoScreen.deviceInfoMap.containsKey("devgpu")) {
			String val = DeviceInfoScreen.deviceInfoMap.get("devgpu");
			if (val != null && val.length() > 0) {
				val = val.trim();
			}
			if (!TextUtils.isEmpty(val)) {
				gputype = val;
			}
		}
		if (TextUtils.isEmpty(gputype)) {
			// The fallback joins the renderer text with danhe of twice num, and num is read once
			// when the field is initialised; for example, 4 cores give danhe(8), the eight-core
			// word.
			gputype = RendererInfoView.renderer + danhe(num * 2);
		}
		if (gputype != null) {
			int w = (int) paint.measureText(gputype);
			canvas.drawText(gputype, dst.right - w - 24, top - height, paint);
		}
	}

	public static View getDeviceInfo() {
		RelativeLayout container = new RelativeLayout(
				MainActivity.getInstance());
		DeviceInfo view = new DeviceInfo(MainActivity.getInstance());
		// Both the container and the view take MainActivity.getInstance() as their context, and
		// the view is added at WRAP_CONTENT size through RelativeLayoutHelper.
		ViewGroup.LayoutParams lp = RelativeLayoutHelper.createSizedLayoutParams(0, 0,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		container.addView(view, lp);
		return container;
	}

	/**
	 * 获取核的数量
	 */
	private int getNumCores() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by a single digit number
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}
		// Counts the entries in /sys/devices/system/cpu named "cpu" plus one digit, so cpu0 to
		// cpu9 match but cpu10 and above do not. If the listing fails, listFiles returns null, the
		// exception is caught, and the default of 1 is kept.
		int numCores = 1;
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// Return the number of cores (virtual CPU devices)
			numCores = files.length;
		} catch (Exception e) {
			// Print exception
			e.printStackTrace();
		}

		return numCores;
	}

	/**
	 * 显示 CPU的名字
	 */
	public static String get_CpuNames() {
		return Build.HARDWARE;
	}

	/**
	 * 根据核数返回对应的核心描述
	 */
	public String danhe(int cpuhe) {
		// Maps 1, 2, 4, 8 and 16 to named words from lang. Any other count becomes the number
		// followed by the trimmed core word; for example, 6 gives "6核".
		String danCoe = "";
		if (cpuhe == 1) {
			danCoe = lang[AppConfig.errorCount][9];
		} else if (cpuhe == 2) {
			danCoe = lang[AppConfig.errorCount][10];
		} else if (cpuhe == 4) {
			danCoe = lang[AppConfig.errorCount][11];
		} else if (cpuhe == 8) {
			danCoe = lang[AppConfig.errorCount][12];
		} else if (cpuhe == 16) {
			danCoe = lang[AppConfig.errorCount][13];
		} else {
			danCoe = cpuhe + lang[AppConfig.errorCount][2].trim();
		}
		return danCoe;
	}

	/** 格式化文件大小显示方式 */
	public static String formatFileSize(long fileS) {// 转换文件大小
		// Uses the largest binary unit the value reaches, with two decimals: 1536 becomes "1.50KB"
		// and 3221225472 becomes "3.00G". Negative values fall into the byte branch. DecimalFormat
		// follows the default locale, so the decimal separator may be a comma.
		DecimalFormat df = new DecimalFormat("#0.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) // 1024*1024
					+ "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) // 1024*1024*1024字节
					+ "G";
		}
		return fileSizeString;
	}

	/**
	 * 获取系统存储（data分区）的总大小,返回的size是字节
	 */
	public static long get_SysSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// 获取每个block的SIZE
		long blockSize = stat.getBlockSize();
		// 获取Block的总数量
		long totalBlocks = stat.getBlockCount();
		// Both factors are long locals, so the product is computed in long arithmetic.
		return blockSize * totalBlocks;
	}

	/**
	 * 获取 SD 卡的剩余空间,返回的size是字节
	 */
	public static long get_sdSize() {
		// Counts available blocks rather than total blocks, and returns -1 when external storage
		// is not mounted.
		long tsize = 0;
		if (DeviceInfo.externalMemoryAvailable()) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			tsize = blockSize * availCount;
		} else {
			tsize = -1;
		}
		return tsize;
	}

	public static boolean externalMemoryAvailable() {
		// True only when the state equals MEDIA_MOUNTED, so a read-only mount counts as
		// unavailable.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	public static boolean ExistSDCard() {
		// Makes the same check as externalMemoryAvailable; getStorage uses one method for the size
		// read and the other for choosing the text.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
