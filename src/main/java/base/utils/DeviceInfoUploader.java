/*
 * Gathers device facts on a background thread into one shared JSONObject and sends it once through
 * ServerApi.fetchDownIndex under "liteupload". upload returns early when the stored
 * "isAlreadyUpload" preference is "1". Each counted report adds its field with putParam and then
 * calls sendIfReady, which sends on the sixth call. The counted reports are root, resolution,
 * model, Android version, cpu and memory. cpu and memory arrive through DeviceInfoUtil callbacks.
 * reportStorage adds its field without counting, so storage is in the sent JSON only if it was
 * written before the sixth count.
 */
package base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.DeviceIdProvider;
import com.dalvino.helper.SharePreferenceSaveHelper;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUploader {

    /**
     * Counts finished reports under the instance lock; the send happens only when it equals 6, and
     * it keeps rising afterwards, so one instance never sends twice.
     */
    private int uploadCount = 0;
    /**
     * Built lazily by putParam and set back to null by onResponse after a send; every uploaded
     * field goes into this one object.
     */
    private JSONObject params;
    /**
     * Set by reportModel and read by reportStorage and reportMemory for their per-model values, so
     * reportModel must run before them.
     */
    private String model;
    private Context context;

    /**
     * Synchronized on this instance, the same lock sendIfReady uses, so the upload thread and the
     * info callbacks do not change params at the same time.
     */
    private synchronized void putParam(String key, Object value) throws JSONException {
        if (params == null) {
            params = new JSONObject();
        }
        params.put(key, value);
    }

    public void upload(Context context) {
        this.context = context;
        // A stored "1" means an earlier send got a response, and the whole collection is skipped.
        String value = SharePreferenceSaveHelper.getString2(context, "isAlreadyUpload");
        if (value != null && value.equals("1")) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Any exception in this block ends collection without a message; anything already
                // sent by sendIfReady stays sent.
                try {
                    reportRoot();
                    DeviceIdProvider provider = new DeviceIdProvider();
                    String deviceId = provider.getDeviceId(context);
                    putParam("devid", deviceId);


                    String deviceId3 = SystemUtil.getDeviceId3(context);
                    // The literal "NULL" from SystemUtil marks an unavailable id, and the eth0 MAC
                    // address is used instead.
                    if (deviceId3.equals("NULL")) {
                        deviceId3 = getMacAddress();
                    }
                    putParam("mac", deviceId3);


                    int androidSDKVersion = android.os.Build.VERSION.SDK_INT;
                    putParam("android_sdk", androidSDKVersion);

                    // actionObj goes into params before it is filled; the entries added below
                    // still appear in the upload because params holds this same object.
                    JSONObject actionObj = new JSONObject();
                    putParam("action", actionObj);

                    PackageUtils packageUtils = new PackageUtils();
                    ArrayList<Map<String, Object>> appList = (ArrayList<Map<String, Object>>) packageUtils.getAppList(context, false);
                    int appIndex = 1;
                    // With a null app list none of the later reports run, so the count stops at 1
                    // and nothing is sent.
                    if (appList != null) {//安装列表
                        // One timestamp is shared by every entry of this pass.
                        long actionTimeStamp = System.currentTimeMillis();
                        for (Map<String, Object> map : appList) {
                            JSONObject action = new JSONObject();
                            String label = (String) map.get("loadLabel");
                            String escapedLabel = escapeUnicode(label);
                            action.put("verson_code", map.get("VersionCode"));
                            action.put("label", escapedLabel);
                            action.put("package", map.get("PackageName"));
                            action.put("is_system", map.get("isSystem"));
                            action.put("action_time", actionTimeStamp);
                            // Entries are keyed by their 1-based position as text: "1", "2" and so
                            // on.
                            actionObj.put("" + appIndex, action);
                            appIndex++;
                        }
                        // Five of these calls add to the count: resolution, model, Android
                        // version, and cpu and memory inside their callbacks. With reportRoot that
                        // makes the six that trigger the send; reportStorage is not counted.
                        reportResolution();
                        reportModel();
                        reportAndroidVersion();
                        reportCpu();
                        reportMemory();
                        reportStorage();
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    @SuppressLint("NewApi")
    private String getMacAddress() {
        String mac = null;
        // NetworkInterface.getHardwareAddress exists only from API level 9, so older systems get
        // the same "NULL" marker as a missing id.
        if (Build.VERSION.SDK_INT < 9) {
            return "NULL";
        }
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                String name = intf.getDisplayName();
                // Only an interface whose display name is exactly "eth0" is used; the loop stops
                // at the first match and returns null when there is none.
                if ("eth0".equals(name)) {
                    mac = bytesToMac(intf.getHardwareAddress());
                    if (mac != null) {
                        if (mac.startsWith("0:")) {
                            mac = "0" + mac;
                        }
                    }
                    break;
                } else {
                    continue;
                }
            }
        } catch (SocketException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return mac;
    }

    /**
     * Writes each byte as two lower-case hex digits joined by colons; a negative byte is shifted
     * up by 256, so {0x0a, -1} gives "0a:ff".
     */
    private String bytesToMac(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if ((b[i] >= 0) && (b[i] < 16)) {
                stringBuilder.append("0" + Integer.toHexString(b[i]));
            } else if (b[i] >= 16) {
                stringBuilder.append(Integer.toHexString(b[i]));
            } else {
                stringBuilder.append(Integer.toHexString(b[i] + 256));
            }

            if (i != b.length - 1) {
                stringBuilder.append(":");
            }
        }
        return stringBuilder.toString();
    }

    private void reportRoot() {
        // Sent as 1 or 0 rather than as a boolean.
        int is_root = 0;
        if (SystemUtil.isRooted()) {
            is_root = 1;
        }
        try {
            putParam("is_root", is_root);
            sendIfReady();
        } catch (Exception e) {

        }
    }

    private String escapeUnicode(String input) {
        char chars[] = input.toCharArray();
        String hex;
        String result = "";
        for (int i = 0; i < chars.length; i++) {
            hex = Integer.toHexString((int) chars[i]);
            while (hex.length() < 4) {
                hex = "0" + hex;
            }
            result += "\\u" + hex;
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
    private void reportStorage() {
        // The map is read through the current activity; keys are volume names and values are sizes
        // as decimal text.
        HashMap<String, String> map = DeviceInfoUtil.getStorageVolumes(CurrentActivity.getInstance());
        if (map != null) {
            float rom = 0f, sdcard = 0f;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String storageName = entry.getKey().toLowerCase();
                String limited = entry.getValue();
                // Empty values count as zero, and commas become dots so that text like "7,50"
                // parses as 7.50.
                if (TextUtils.isEmpty(limited)) {
                    limited = "0.00";
                } else {
                    limited = limited.replace(",", ".");
                }
                if (storageName.contains("sdcard")) {
                    sdcard += TypeConvertUtil.parseFloatOrDefault(limited, 0f);
                } else if (storageName.contains("data")) {
                    rom += TypeConvertUtil.parseFloatOrDefault(limited, 0f);
                    sdcard += TypeConvertUtil.parseFloatOrDefault(limited, 0f);
                }
            }
            Logger.logDebug("test", this.getClass().getName() + "---------------" + sdcard + "\n" + rom);
            // 部分机型单独计算
            String finalStorage = String.format("%.2fG", (model.equals("mitv2") || model.equals("ly_3128q3") ? (sdcard - rom + 8) : sdcard));
            try {
                putParam("storage", finalStorage);
            } catch (Exception e) {
            }

        }
    }


    /**
     * The lock is this instance, the same one putParam holds for params. Sending
     * happens exactly once, when the count hits 6, using a snapshot of params at that moment.
     */
    private void sendIfReady() {
        // The sixth caller's thread makes the request while it holds the lock; calls after the
        // sixth find the count past 6 and do nothing.
        synchronized (this) {
            uploadCount++;
            if (uploadCount == 6) {
                ServerApi.fetchDownIndex("liteupload", this.params.toString(), new ResultCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((String) o);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only a response marks the device as uploaded and clears params. After an
                        // error the flag stays unset, so a later upload run on a fresh instance
                        // collects and sends again.
                        SharePreferenceSaveHelper.putString(context, "isAlreadyUpload", "1");
                        params = null;
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    public void handleResult(String o) {
                    }
                });
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void reportResolution() {
        // Produces width, "X", height, e.g. 1920X1080.
        String resolution = String.format("%d%s%d", ScaleUtils.getScreenWidth(), "X",
                ScaleUtils.getScreenHeight());
        try {
            putParam("resolution", resolution);
            sendIfReady();
        } catch (Exception e) {

        }
    }

    private void reportAndroidVersion() {
        try {
            putParam("android_ver", DeviceInfoUtil.getSystemVersion());
            sendIfReady();
        } catch (Exception e) {

        }
    }

    private void reportModel() {
        try {
            model = DeviceInfoUtil.getDeviceModel();
            // Longer model names are cut to their first 30 characters before being stored and
            // reused for the per-model checks.
            if (model.length() > 30) {
                model = model.substring(0, 30);
            }
            putParam("model", model);
            sendIfReady();
        } catch (Exception e) {

        }
    }

    private void reportMemory() {
        DeviceInfoUtil.InfoCallback infoMap = new DeviceInfoUtil.InfoCallback() {
            @Override
            public void onInfoLoaded(Map<String, String> infoMap) {
                if (infoMap != null) {
                    try {
                        // Memory is fixed at 2048 for "mitv2"; otherwise the MemTotal entry is
                        // used as it is, and "M" is appended in both cases.
                        String mem = model.equals("mitv2") ? String.valueOf(2048) : infoMap.get("MemTotal");
                        putParam("memory", mem + "M");
                        sendIfReady();
                    } catch (Exception e) {

                    }
                }
            }
        };
        // The memory report is counted only inside this callback, and only when the callback
        // receives a non-null map.
        DeviceInfoUtil.readSystemInfo("cat /proc/meminfo", infoMap, DeviceInfoUtil.DeviceType.mem);
    }

    private void reportCpu() {
        DeviceInfoUtil.InfoCallback infoMap = new DeviceInfoUtil.InfoCallback() {
            @Override
            public void onInfoLoaded(Map<String, String> infoMap) {
                if (infoMap != null) {
                    String cpu = "";
                    try {
                        // A missing Processor entry is sent as the literal "NULL"; a present one
                        // is trimmed of surrounding whitespace.
                        cpu = infoMap.get("Processor");
                        if (cpu == null) {
                            cpu = "NULL";
                        } else {
                            cpu = cpu.trim();
                        }
                        putParam("cpu", cpu);
                        sendIfReady();
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }

                }
            }
        };
        DeviceInfoUtil.readSystemInfo("cat /proc/cpuinfo", infoMap, DeviceInfoUtil.DeviceType.cpu);
    }
}
