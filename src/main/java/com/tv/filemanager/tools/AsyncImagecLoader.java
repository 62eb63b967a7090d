/*
 * Loads image and video thumbnails off the main thread and memoizes them in a map of soft
 * references keyed by path. Each load method returns a cached Drawable at once while the GC has
 * not cleared it. Otherwise it returns null, decodes on a new thread into a rounded thumbnail
 * sized FileConfig.scaleX(360) by scaleY(226), caches it, and hands it to the ImageCallback
 * through a Handler.
 */
package com.tv.filemanager.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImagecLoader {

	// SoftReference是软引用
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	@SuppressLint("HandlerLeak")
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		synchronized (imageCache) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		}

		// A no-argument Handler binds to the calling thread's Looper, so the callback runs on the
		// thread that called this method, which must have a Looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable)message.obj, imageUrl);
			}
		};

		new Thread() {
			@Override
			public void run() {
				int width_svg = FileConfig.scaleX(360);
				int height_svg = FileConfig.scaleY(226);
				Bitmap bit = FileConfig.getimage(imageUrl, width_svg, height_svg);
				
				// If decoding yields null, nothing is cached and the callback never fires.
				if (null != bit) {
					Bitmap bitmap = null;
					// OPTIONS_RECYCLE_INPUT recycles bit, so only the returned thumbnail is used
					// afterwards.
					bitmap = ThumbnailUtils.extractThumbnail(bit, width_svg, height_svg, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					bitmap = FileConfig.getRoundedCornerBitmap(bitmap, FileConfig.scaleX(28));
					Drawable drawable = new BitmapDrawable(bitmap);
					synchronized (imageCache) { imageCache.put(imageUrl, new SoftReference<Drawable>(drawable)); }
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
				
			}
		}.start();
		return null;
	}
	
	@SuppressLint("HandlerLeak")
	public Drawable loadVideoDrawable(final String imageUrl, final ImageCallback imageCallback) {
		synchronized (imageCache) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable)message.obj, imageUrl);
			}
		};

		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// Errors and OutOfMemoryError are swallowed, leaving bitmap null, so the steps
				// below are skipped and no callback fires.
				try {
					bitmap = FileConfig.createVideoThumbnail(imageUrl, 640, 480);
				} catch (Exception | OutOfMemoryError e1) {
				}
				if (bitmap != null) {
					try {
						bitmap = FileConfig.compressImage(bitmap);
					} catch (Exception | OutOfMemoryError e) {
					}
				}
	
				if (bitmap != null) {
					Bitmap btp = ThumbnailUtils.extractThumbnail(bitmap, FileConfig.scaleX(360),
							FileConfig.scaleY(226));
					btp = FileConfig.getRoundedCornerBitmap(btp, FileConfig.scaleX(28));
					Drawable drawable = new BitmapDrawable(btp);
					synchronized (imageCache) { imageCache.put(imageUrl, new SoftReference<Drawable>(drawable)); }
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}
		}.start();
		return null;
	}

	/**
	 * 从文件路径加载图片
	 */
	public static Drawable loadImageFromUrl(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 halves each dimension; for example, a 1920x1080 file decodes to
		// 960x540, a quarter of the pixels.
		options.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return new BitmapDrawable(bitmap);
	}

	public interface ImageCallback {
		void imageLoaded(Drawable drawable, String str);
	}
}
