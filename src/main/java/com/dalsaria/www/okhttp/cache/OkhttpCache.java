package com.dalsaria.www.okhttp.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Disk cache of response bodies keyed by request URL, one file per key under the app's cache
 * directory. get(context) creates the shared instance; getInstance() is null until then.
 */
public class OkhttpCache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static OkhttpCache instance;
    private final File dir;

    private OkhttpCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized OkhttpCache get(Context context) {
        if (instance == null) {
            instance = new OkhttpCache(new File(context.getCacheDir(), "okhttp_cache"));
        }
        return instance;
    }

    public static OkhttpCache getInstance() {
        return instance;
    }

    public synchronized void put(String key, String value) {
        File f = file(key);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            f.delete();
        }
    }

    /** The stored body, or null when there is none. */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            byte[] b = new byte[(int) f.length()];
            int n = 0;
            while (n < b.length) {
                int r = in.read(b, n, b.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(b, 0, n, UTF8);
        } catch (IOException e) {
            return null;
        }
    }

    private File file(String key) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x & 0xff));
            return new File(dir, sb.toString());
        } catch (Exception e) {
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }
}
