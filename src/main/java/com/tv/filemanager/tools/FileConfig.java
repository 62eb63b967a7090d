package com.tv.filemanager.tools;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dalvino.base.utils.config.AppConfig;
import com.tv.filemanager.FileManagerActivity;
import com.tv.filemanager.bean.Disk;
import com.tv.filemanager.bean.FileBean;
import com.tv.filemanager.view.CustomProgressDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared state of the file manager (screen state, the disk being browsed, its sizes and its file
 * lists) and the tools its views call: scaling from the 1920x1080 design to the screen, disk
 * sizes, bitmaps, the progress dialog, and opening a file with the app for its type.
 */
public class FileConfig {

	/** Design size of every layout in this package; scaleX/scaleY map it to the screen. */
	public static int width = 1920;
	public static int height = 1080;
	private static float scale_x = 1f;
	private static float scale_y = 1f;

	/** 1 disk list (FirstView), 2 disk panel (SecondView), 3 file grid (ThirdView). */
	public static int state = 1;
	/** Set by UsbStartService's picker: the next FileManagerActivity opens the file grid. */
	public static boolean isUsb = false;
	/** Set by the reader thread of UsbStartService.showDialog once the USB disk is scanned. */
	public static volatile boolean isReadEnd = false;

	/** Path of the disk being browsed. */
	public static String disk_path = "";
	/** Sizes of the disk read by readUsb, as text ("12.5 GiB") and in bytes. */
	public static String usb_size = "";
	public static String availsd_usb_size = "";
	public static String used_usb_size = "";
	public static long disk_size;
	public static long disk_avail;
	public static String cur_dk_all = "";
	public static String cur_dk_used = "";

	/** Disks shown by ViewTank; the built-in storage is the first entry. */
	public static List<Disk> tank_list = new CopyOnWriteArrayList<Disk>();
	/** Disk items built by FirstView.getItemView, keyed "first_" + index. */
	public static Map<String, View> first_Map = new HashMap<String, View>();
	/** Every file found on a disk, keyed by the last segment of the disk path. */
	public static Map<String, List<File>> disk_Map = new ConcurrentHashMap<String, List<File>>();

	/** The list the file grid shows; it is one of the lists below or a folder listing. */
	public static List<FileBean> list = Collections.synchronizedList(new ArrayList<FileBean>());
	public static List<File> all_list = Collections.synchronizedList(new ArrayList<File>());
	/** Top level of the disk, folders first (ThirdView.firstList). */
	public static List<FileBean> all_first_list = Collections.synchronizedList(new ArrayList<FileBean>());
	public static List<FileBean> apk_list = Collections.synchronizedList(new ArrayList<FileBean>());
	public static List<FileBean> vedio_list = Collections.synchronizedList(new ArrayList<FileBean>());
	public static List<FileBean> pic_list = Collections.synchronizedList(new ArrayList<FileBean>());
	public static List<FileBean> music_list = Collections.synchronizedList(new ArrayList<FileBean>());

	/**
	 * The list of each disk-panel tile, indexed like SecondView's focus and UsbStartService's
	 * CNT_USB_ values: 0 all, 1 apk, 2 video, 3 picture, 4 music.
	 */
	public static final Object[] total = { all_first_list, apk_list, vedio_list, pic_list, music_list };

	public static CustomProgressDialog customProgressDialog;

	/** Columns: loading text, no app for the file. */
	private static final String[][] lang = {
			{ "数据加载中...", "没有可以打开此文件的应用" },
			{ "數據加載中...", "沒有可以打開此文件的應用" } };

	/** what 1 shows the progress dialog, what 2 closes it; any thread may send. */
	public static Handler pd_handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				startProgressDialog(true);
			} else if (msg.what == 2) {
				stopProgressDialog(true);
			}
		}
	};

	static {
		init();
	}

	/** Reads the screen size again; FileManagerActivity calls it on every start. */
	public static void init() {
		DisplayMetrics dm;
		if (FileManagerActivity.getInstance() != null) {
			dm = FileManagerActivity.getInstance().getResources().getDisplayMetrics();
		} else {
			dm = Resources.getSystem().getDisplayMetrics();
		}
		if (dm.widthPixels > 0 && dm.heightPixels > 0) {
			scale_x = dm.widthPixels / (float) width;
			scale_y = dm.heightPixels / (float) height;
		}
	}

	public static int scaleX(int x) {
		return Math.round(x * scale_x);
	}

	public static int scaleY(int y) {
		return Math.round(y * scale_y);
	}

	/** For sizes that must keep their aspect, such as text: the smaller of the two factors. */
	public static int scale(int size) {
		return Math.round(size * Math.min(scale_x, scale_y));
	}

	/** The built-in storage. */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** "available-total" of the disk at path, e.g. "3.2 GiB-16.0 GiB"; FirstView and ViewTank split it at '-'. */
	public static String getDiskInfo(String path) {
		long total = 0;
		long free = 0;
		try {
			total = StatUtils.totalMemory(path);
			free = StatUtils.freeMemory(path);
		} catch (Exception e) {
			// not a mounted path: both stay 0
		}
		return StatUtils.humanize(free, false) + "-" + StatUtils.humanize(total, false);
	}

	/** Reads the sizes of the disk at path into usb_size, availsd_usb_size, used_usb_size, disk_size and disk_avail. */
	public static void readUsb(String path) {
		long total = 0;
		long free = 0;
		try {
			total = StatUtils.totalMemory(path);
			free = StatUtils.freeMemory(path);
		} catch (Exception e) {
			// not a mounted path: both stay 0
		}
		disk_size = total;
		disk_avail = free;
		usb_size = StatUtils.humanize(total, false);
		availsd_usb_size = StatUtils.humanize(free, false);
		used_usb_size = StatUtils.humanize(total - free, false);
	}

	public static void startProgressDialog(boolean cancelable) {
		FileManagerActivity activity = FileManagerActivity.getInstance();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (customProgressDialog == null) {
			customProgressDialog = CustomProgressDialog.createDialog(activity);
			customProgressDialog.setMessage(lang[AppConfig.language][0]);
		}
		customProgressDialog.setCancelable(cancelable);
		if (!customProgressDialog.isShowing()) {
			try {
				customProgressDialog.show();
			} catch (Exception e) {
				// the window is gone
			}
		}
	}

	/** clear drops the dialog, so the next start builds a new one; otherwise it is only hidden. */
	public static void stopProgressDialog(boolean clear) {
		if (customProgressDialog == null) {
			return;
		}
		try {
			if (clear) {
				customProgressDialog.dismiss();
			} else {
				customProgressDialog.hide();
			}
		} catch (Exception e) {
			// the window is gone
		}
		if (clear) {
			customProgressDialog = null;
		}
	}

	public static void playImage(File file) {
		openWith(file, "image/*");
	}

	public static void playMusic(File file) {
		openWith(file, "audio/*");
	}

	public static void playVedio(File file) {
		openWith(file, "video/*");
	}

	public static void InstallApk(File file) {
		openWith(file, "application/vnd.android.package-archive");
	}

	/** A file of no known kind goes to the app for the MIME type of its extension, or to any app. */
	public static void openFile(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot >= 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ENGLISH));
		}
		openWith(file, type == null ? "*/*" : type);
	}

	private static void openWith(File file, String type) {
		Context context = FileManagerActivity.getInstance();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, lang[AppConfig.language][1], Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service != null && className.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** True when the task on top belongs to another app. */
	@SuppressWarnings("deprecation")
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName top = tasks.get(0).topActivity;
			if (top != null && !top.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Puts an apk icon in the middle of a grid-cell sized card. */
	public static Bitmap getCombineBitmap(Bitmap icon) {
		int w = Math.max(icon.getWidth(), scaleX(360));
		int h = Math.max(icon.getHeight(), scaleY(224));
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawColor(0x33ffffff);
		canvas.drawBitmap(icon, (w - icon.getWidth()) / 2f, (h - icon.getHeight()) / 2f, null);
		return output;
	}

	/** Decodes the picture at path, sampled down to no less than w x h. */
	public static Bitmap getimage(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (w > 0 && h > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
			sample = Math.max(1, Math.min(opts.outWidth / w, opts.outHeight / h));
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** A frame of the video at path, cut to width x height; null when none can be read. */
	public static Bitmap createVideoThumbnail(String path, int width, int height) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap frame = null;
		try {
			retriever.setDataSource(path);
			frame = retriever.getFrameAtTime(-1);
		} catch (RuntimeException e) {
			// unreadable or unsupported file: frame stays null
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// already released
			}
		}
		if (frame == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** Re-encodes as JPEG, lowering the quality until it takes at most 100 KB. */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > 100 * 1024 && quality > 10) {
			out.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
	}
}
