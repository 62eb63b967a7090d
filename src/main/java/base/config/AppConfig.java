package base.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Settings of the screen framework: the design size that layouts are written in, the language
 * row of the label tables, the image cache folder and a few switches the screens read.
 */
public class AppConfig {
    /** design size: every layout position and size is written for this screen and then scaled */
    public static final int WIDTH = 1920;
    public static final int HEIGHT = 1080;
    public static int screenWidth = WIDTH;
    public static int screenHeight = HEIGHT;

    /** language row of the label tables (0 or 1), read from the "lang" preference at start */
    public static int errorCount = 0;
    public static int languageIndex = 0;

    public static String userAgent;
    public static boolean offlineMode;
    public static boolean lowMemory;
    public static boolean enableCache;
    public static boolean useRetry;
    public static boolean useAnalytics;
    public static int retryCount;

    private static String cachePath;
    private static boolean externalStorageMounted;
    private static boolean deviceReady;

    /**
     * Picks the folder downloaded images are kept in: the external cache folder when external
     * storage is mounted, else the app's own cache folder.
     */
    public static void initCachePath(Context context) {
        externalStorageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File dir = externalStorageMounted ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir = new File(dir, "images");
        dir.mkdirs();
        deviceReady = dir.isDirectory() && dir.canWrite();
        cachePath = dir.getAbsolutePath() + File.separator;
    }

    /** The image cache folder, ending with a separator; null before initCachePath. */
    public static String getCachePath() {
        return cachePath;
    }

    public static boolean isExternalStorageMounted() {
        return externalStorageMounted;
    }

    public static boolean isDeviceReady() {
        return deviceReady;
    }
}
