/*
 * Loads bitmaps by file name and keeps them in two static tables. getBitmap checks the persistent
 * table, then the ordinary cache; on a miss it loads the file and stores it in one table according
 * to persistentNames. loadBitmap reads the file from the app cache directory if it exists,
 * otherwise from the image/ assets folder, and decodes it as ARGB_8888 for names in argbNames and
 * RGB_565 otherwise. clearCache empties only the ordinary table. Loading needs
 * BaseActivity.getInstance() to be set, because it supplies the system service and the assets.
 */
package com.selrirex.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import base.config.AppConfig;

import com.selrirex.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Hashtable;

public class ImageCache2 {
    /**
     * Built from argbNames on first load and reused afterwards; persistentNameSet is filled the
     * same way from persistentNames.
     */
    private static HashSet argbNameSet;

    private static HashSet persistentNameSet;

    // images decoded as ARGB_8888 instead of RGB_565
    private static final String[] argbNames = {"skin.jpg"};
    // images kept when the cache is cleared
    private static final String[] persistentNames = {};

    private static Hashtable<String, Bitmap> bitmapCache = new Hashtable<String, Bitmap>();

    private static Hashtable<String, Bitmap> persistentBitmaps = new Hashtable<String, Bitmap>();

    /**
     * The persistent table wins when a name is in both; a null name or a miss returns null.
     */
    private static Bitmap findCached(String fileName) {
        Bitmap img = null;

        if (fileName != null) {
            if (persistentBitmaps.containsKey(fileName)) {
                img = persistentBitmaps.get(fileName);
            } else if (bitmapCache.containsKey(fileName)) {
                img = bitmapCache.get(fileName);
            }
        }

        return img;
    }

    public static Bitmap getBitmap(String fileName) {
        // clearCache takes the same lock. loadBitmap may call clearCache while this lock is held,
        // which works because Java monitors are reentrant.
        synchronized (bitmapCache) {

            if (fileName == null) {
                return null;
            }

            Bitmap img = findCached(fileName);
            // A failed load is not cached, so the next call for that name tries again.
            if (img == null) {
                if ((img = loadBitmap(fileName)) != null) {
                    if (persistentNameSet == null) {
                        persistentNameSet = new HashSet();
                        for (int i = 0; i < persistentNames.length; i++) {
                            persistentNameSet.add(persistentNames[i]);
                        }
                    }

                    // persistentNames is empty, so every loaded bitmap goes into bitmapCache and
                    // is dropped by clearCache.
                    if (persistentNameSet.contains(fileName)) {
                        persistentBitmaps.put(fileName, img);
                    } else {
                        bitmapCache.put(fileName, img);
                    }
                }
            }

            return img;
        }
    }

    public static Bitmap loadBitmap(String fileName) {
        ActivityManager actManager = (ActivityManager) BaseActivity.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        // When the system reports low memory, the ordinary cache is dropped before another bitmap
        // is decoded.
        if (memInfo.lowMemory) {
            clearCache();
            System.gc();
        }

        InputStream istr = null;
        try {
            // A file of the same name in the cache directory overrides the bundled asset.
            File file = new File(AppConfig.getCachePath(), fileName);
            if (file.exists()) {
                istr = new FileInputStream(file);
            } else {
                // A missing asset throws, and the catch below turns that into a null result.
                istr = BaseActivity.getInstance().getAssets().open("image/" + fileName);
            }

            if (istr != null) {
                if (argbNameSet == null) {
                    argbNameSet = new HashSet();
                    for (int i = 0; i < argbNames.length; i++) {
                        argbNameSet.add(argbNames[i]);
                    }
                }

                BitmapFactory.Options options = null;
                // RGB_565 takes 2 bytes per pixel and ARGB_8888 takes 4, so a 1920x1080 image
                // needs about 4 MB instead of about 8 MB.
                if (argbNameSet.contains(fileName)) {
                    options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                } else {
                    options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                }

                // decodeStream returns null for data it cannot decode, and the caller then caches
                // nothing.
                return BitmapFactory.decodeStream(istr, null, options);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Any failure on close is ignored, including the case where the stream was never
            // opened and istr is null.
            try {
                istr.close();
            } catch (Exception e) {
            }
        }

        return null;
    }

    public static void clearCache() {
        synchronized (bitmapCache) {
            // Callers that still hold a returned bitmap keep it alive; this only drops the cache's
            // references.
            bitmapCache.clear();
            System.gc();
        }
    }

}
