/*
 * Caches bitmaps decoded from the "image/" assets in a static table keyed by asset name. getBitmap
 * looks in the table and, on a miss, decodes through loadBitmap while holding the table's lock,
 * storing only non-null results. loadBitmap reads the current BaseActivity and empties the cache
 * first when the system reports low memory.
 */
package com.cyradex.cesu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyradex.cesu.BaseActivity;

import java.io.InputStream;
import java.util.Hashtable;

public class BitmapCache {

	private static Hashtable<String, Bitmap> cache = new Hashtable();

	private static Bitmap getCached(String id) {
		if (id == null)
			return null;
		Bitmap bitmap = null;
		if (cache.containsKey(id)) {
			bitmap = cache.get(id);
		}
		return bitmap;
	}

	public static Bitmap getBitmap(String id) {
		Bitmap bitmap = null;
		if (id == null) {
			return null;
		}
		// Holding the lock across lookup, decode and put stops two threads from decoding the same
		// id at once; a clear() call made inside loadBitmap re-enters this same lock.
		synchronized (cache) {
			bitmap = getCached(id);
			if (bitmap == null) {
				bitmap = loadBitmap(id);
				if (bitmap != null) {
					cache.put(id, bitmap);
				}
			}
		}
		return bitmap;
	}

	public static Bitmap loadBitmap(String id) {
		ActivityManager activityManager = (ActivityManager) BaseActivity.getCurrent()
				.getSystemService(Context.ACTIVITY_SERVICE);
		android.app.ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memInfo);
		if (memInfo.lowMemory) {
			clear();
			System.gc();
		}
		InputStream is = null;
		try {
			is = BaseActivity.getCurrent().getAssets().open(
					"image/" + id);
			if (is == null)
				return null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel, so a 100x100 image takes 20,000 bytes.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			return BitmapFactory.decodeStream(is, null, options);
		} catch (Exception ex) {
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception ex) {
			}
		}
	}

	public static void clear() {
		synchronized (cache) {
			cache.clear();
			System.gc();
		}
	}
}
