/*
 * Builds a device identifier, caches it in memory and in the device_id SharedPreferences file, and
 * returns that value on later calls. On first use the id is a name-based UUID of the hardware
 * serial joined with a telephony id or the Android ID, followed by the text kept in a "uuid" file
 * in AppConfig's storage directory. getDeviceId locks on the class for the first computation.
 * getUuidFromFile creates that file only when it is missing, so the suffix stays the same while
 * the file exists.
 */
package com.dalvino.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import base.utils.SystemUtil;

import com.dalvino.base.utils.config.AppConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceIdProvider {

    private final String prefsFileName = "device_id.xml";
    private final String prefsKey = "device_id";

    /**
     * volatile so that the unlocked null check in getDeviceId sees a value written inside the lock
     * by another thread.
     */
    protected volatile String deviceId;

    @SuppressLint("NewApi")
    public String getDeviceId(Context ctx) {
        try{
            if(deviceId==null) {
                synchronized (DeviceIdProvider.class) {
                    if(deviceId==null) {
                        final SharedPreferences prefs = ctx.getSharedPreferences(prefsFileName, 0);
                        // A stored id wins over recomputation, so the same value is returned after
                        // the process restarts.
                        deviceId = prefs.getString(prefsKey, null);
                        if(deviceId!=null) {
                            return deviceId;
                        }
                        try {
                            String imei = "";
                            try {
                                String mSerial = null;
                                // Build.SERIAL is read directly from API 9; older versions read
                                // the ro.serialno system property through reflection, with
                                // "unknown" as the default.
                                if (Build.VERSION.SDK_INT >= 9) {
                                    mSerial = Build.SERIAL;
                                } else {
                                    Class<?> c = Class.forName("android.os.SystemProperties");
                                    Method get = c.getMethod("get", String.class, String.class);
                                    mSerial = (String) (get.invoke(c, "ro.serialno", "unknown"));
                                }
                                String imei2 = SystemUtil.getDeviceId3(ctx);
                                // The literal string "NULL" from getDeviceId3 means no usable id,
                                // and the Android ID takes its place; for example serial "ABC"
                                // with Android ID "123" gives "ABC123".
                                imei = mSerial + (imei2.equals("NULL") ? SystemUtil.getAndroidId(ctx) : imei2);
                            } catch (Exception e) {
                                // Any failure above, in reflection or in the getDeviceId3 call,
                                // leaves the Android ID alone as input.
                                imei = SystemUtil.getAndroidId(ctx);
                            }
                            String uuid;
                            if (imei == null) {
                                uuid = UUID.randomUUID().toString();
                            } else {
                                // nameUUIDFromBytes is deterministic, so the same input text
                                // always yields the same 36-character UUID string; a random UUID
                                // is used only when no input text exists.
                                uuid = UUID.nameUUIDFromBytes(imei.getBytes("utf-8")).toString();
                            }

                            deviceId = uuid+getUuidFromFile();
                        } catch (UnsupportedEncodingException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // commit writes synchronously, so the id is on disk before the method
                        // returns.
                        prefs.edit().putString(prefsKey, deviceId).commit();
                    }
                }
            }
            return deviceId;
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
        // Reached only when an exception escapes the block above; the caller then gets an empty
        // string.
        return "";
    }


    /**
     * Returns the uuid file's contents, creating the file with a new value when it is missing. On
     * any exception it returns whatever value was set before the failure, which may be null.
     */
    private static String getUuidFromFile(){
        File uuidFile = new File(AppConfig.getStorageDir(),"uuid");

        String uuidStr = null;
        try{
            if (!uuidFile.exists()) {
                uuidStr = UUID.randomUUID().toString();
                if (uuidFile.exists()) {
                    uuidFile.delete();
                }
                uuidStr = String.valueOf(SystemUtil.randomBelow(Long.MAX_VALUE));
                uuidFile.createNewFile();
                FileOutputStream fileOutputStream =new FileOutputStream(uuidFile);
                try {
                    fileOutputStream.write(uuidStr.getBytes());
                } finally {
                    try{
                        fileOutputStream.close();
                    }catch (Exception e){
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            else{
                FileInputStream stream = new FileInputStream(uuidFile);
                try {
                    // available() is taken as the whole file size; the file holds only the short
                    // decimal text written in the branch above.
                    byte[] data = new byte[stream.available()];
                    stream.read(data);
                    uuidStr = new String(data);
                } finally {
                    try{
                        stream.close();
                    }catch (Exception e){
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return uuidStr;
    }

}
