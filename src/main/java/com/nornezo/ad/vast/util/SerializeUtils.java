package com.nornezo.ad.vast.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a Serializable object in the app's files under a key, and reads it back.
 */
public class SerializeUtils {
    private static File file(Context context, String key) {
        return new File(context.getFilesDir(), "ad_" + MD5.hash32(key));
    }

    public static void serialization(Context context, String key, Object obj) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(context, key)));
            out.writeObject(obj);
        } catch (Exception e) {
            NormalADLogUtil.e("SerializeUtils", "serialization " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static Object deserialization(Context context, String key) throws Exception {
        File f = file(context, key);
        if (!f.exists()) {
            return null;
        }
        FileInputStream fis = new FileInputStream(f);
        try {
            ObjectInputStream in = new ObjectInputStream(fis);
            return in.readObject();
        } finally {
            fis.close();
        }
    }
}
