/*
 * Caches decoded bitmaps in two static hashtables keyed by image id: persistentCache holds ids
 * listed in keepNames and cache holds everything else. load first asks get, which tries the exact
 * id and then the id cut at its first dot. If both miss, readImage decodes the image from the app
 * cache directory or from the assets folder "image/", and load stores the result. init must run
 * before load, because noRemove and argbSet are created only there. saveImage writes PNG files
 * into the same directory that readImage searches first, and removeAll and remove clear only
 * cache.
 */
package com.tv.filemanager.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tv.filemanager.FileManagerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * 图片Cache
 * 
 */
public class ImageCache {
	/**
	 * Filled from keepNames by init. load sends these ids to persistentCache, which removeAll and
	 * remove never touch.
	 */
	private static HashSet<String> noRemove;
	/**
	 * Ids decoded as ARGB_8888; every other id is decoded as RGB_565. putRGB8888 can add ids at
	 * runtime.
	 */
	private static HashSet<String> argbSet; 
	private static final String[] argbNames = new String[] { "skin.jpg","skin_peeler1_2.jpg","skin_peeler1_3.jpg",
		"skin_peeler1_4.jpg"};
	
	// 不需要释放的图片
	private static final String[] keepNames = new String[] { "jinpin1.png", "jinpin2.png", "jinpin3.png",
		"tui2.png", "tui3.png" };
	
	private static Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();
	private static Hashtable<String, Bitmap> persistentCache = new Hashtable<String, Bitmap>();

	/**
	 * The null checks make repeated calls harmless, and existing entries are kept.
	 */
	public static void init() {
		if (cache == null) cache = new Hashtable<String, Bitmap>();
		if (persistentCache == null) persistentCache = new Hashtable<String, Bitmap>();
		if (noRemove == null) {
			noRemove = new HashSet<String>();
			for (int i = 0; i < keepNames.length; i++) {				
				noRemove.add(keepNames[i]);
			}
		}
		if(argbSet == null){
			argbSet = new HashSet<String>();
			for (int i = 0; i < argbNames.length; i++) {				
				argbSet.add(argbNames[i]);
			}
		}
	}

	/**
	 * Writes only to cache, so even a keepNames id stored here is dropped by removeAll.
	 */
	public static void put(String id, Bitmap bitmap) {
		synchronized (cache) {
			cache.put(id, bitmap);
		}
	}

	/**
	 * Example: "icon.png" misses in both tables, so it is cut to "icon" and both tables are
	 * searched again; an id without a dot gets only the first pass.
	 */
	private static Bitmap get(String id) {
		Bitmap result = null;
		if (id == null)
			return result;
		if (persistentCache.containsKey(id)) {
			result = (Bitmap) persistentCache.get(id);
		} else if (cache.containsKey(id)) {
			result = (Bitmap) cache.get(id);
		} else if (id.indexOf('.') >= 0) {
			id = id.substring(0, id.indexOf('.'));
			if (persistentCache.containsKey(id)) {
				result = (Bitmap) persistentCache.get(id);
			} else if (cache.containsKey(id)) {
				result = (Bitmap) cache.get(id);
			}
		}
		return result;
	}

	/**
	 * Holding the cache lock makes lookup, read and insert one step, so concurrent loads of one id
	 * decode it once.
	 */
	public static Bitmap load(String id) {
		synchronized (cache) {
			if (id == null)
				return null;
			Bitmap result = get(id);
			if (result == null) {
				result = readImage(id);
				if (result != null) {
					// Matches the full id, so "jinpin1" without its extension goes to cache.
					if (noRemove.contains(id)) {
						persistentCache.put(id, result);
					} else {
						cache.put(id, result);
					}
				}
			}
			return result;
		}
	}

	/**
	 * 从缓存目录或assets中读取图片
	 * 
	 * @param id
	 *            String
	 * @return Bitmap
	 */
	public static Bitmap readImage(String id) {
		InputStream is = null;
		Bitmap result = null;
		try {
			// first in internal storage.
			File file = new File(getSaveRoot(), id);

			// For "bg.jpg", png is "bg", so cacheDir/bg is preferred over cacheDir/bg.jpg.
			int ind = id.indexOf('.');
			String png = ind < 0 ? null : id.substring(0, ind);
			File pngFile = ind < 0 ? null : new File(getSaveRoot(), png);

			if (ind >= 0 && pngFile != null && pngFile.exists()) {
				is = new FileInputStream(pngFile);
			} else if (file.exists()) {
				is = new FileInputStream(file);
			} else if (is == null) {
				is = FileManagerActivity.getInstance().getAssets().open("image/" + id);
			}

			if (is != null) {
				BitmapFactory.Options opts = null;
				
				if (argbSet.contains(id)) {
					opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
				}else{
					opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
				}
				// Returns null if the stream cannot be decoded.
				result = BitmapFactory.decodeStream(is, null, opts);
			}
		} catch (Exception e) {
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
			;
		}
		return result;
	}

	/**
	 * The gc call only requests collection of the cleared bitmaps.
	 */
	public static void removeAll() {
		synchronized (cache) {
			cache.clear();
			System.gc();
		}

	}

	/**
	 * Overwrites any existing file under the id; failures are printed and otherwise ignored.
	 */
	public static void saveImage(Bitmap image, String id) {
		try {
			synchronized (cache) {
				File file = new File(getSaveRoot() + "/" + id);
				if (!file.exists()) {
					file.createNewFile();
				}

				FileOutputStream out = new FileOutputStream(file);
				if (out != null) {
					try {
						image.compress(Bitmap.CompressFormat.PNG, 100, out);
					} finally {
						out.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void remove(String id){
		synchronized (cache) {
			cache.remove(id);
		}
	}
	
	public static HashSet<String> getNoRemove(){
		return noRemove;
	}
	
	public static void putRGB8888 (String id){
		argbSet.add(id);
	}
	
	/**
	 * Needs a live FileManagerActivity instance.
	 */
	public static String getSaveRoot(){
		return FileManagerActivity.getInstance().getCacheDir().toString();
	}
}
