/*
 * Static helpers of several kinds: root probes that run su or ls -l, device identifiers cached in
 * static fields, and version lookups. It also has list, map and string helpers, size and duration
 * formatting, and a log writer that appends to a file. getDeviceFingerprint hashes the IMEI, the
 * IMSI (or a hashed fallback), the model, the brand and getDeviceId3's value, and caches the
 * result in uuid. The fingerprint stays stable within a process only as long as those getters keep
 * returning the same values. The root probes start external processes and block until the process
 * output is read.
 */
package base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalsaria.edeviceid.EDeviceFingerprint;
import com.dalsaria.edeviceid.EDeviceIdReader;
import com.dalsaria.edeviceid.EDeviceIdStore;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.provider.dal.util.StringUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class SystemUtil {
    /** whether log lines are also written to the log file (set from the settings at start) */
    public static boolean writeLogEnabled;
    /**
     * Caches for the identifier getters below. Null or "" means not yet computed, so a getter that
     * resolves to "" tries again on every call.
     */
    private static String imei;
    private static String edeviceId;
    private static String edeviceCode;
    private static String uuid;
    private static String model;
    private static String versionName;
    private static String brand;
    private static String macAddress;
    /**
     * Set by getUuidFallback only while uuid is still empty.
     */
    private static String serialFallbackId;
    private static String imsi;
    private static String deviceId;

    public static boolean rooted = false;

    public static boolean canRunSu() {

        // su runs "echo test", so a working su prints "test" as its first line, which contains the
        // word "test" and gives a match.
        return execSuAndMatch("echo test") != -1;
    }

    /**
     * Starts su, writes pattern as one command followed by exit, waits for the shell to end and
     * reads the first line of its stdout. Returns 0 if that line contains any space-separated word
     * of pattern, otherwise -1. Any exception, such as su not existing or the wait being
     * interrupted, also gives -1, because result is still -1.
     */
    public static int execSuAndMatch(String pattern) {

        int result = -1;

        Process process = null;
        OutputStream os = null;
        DataOutputStream dos = null;
        BufferedReader br = null;

        try {
            process = Runtime.getRuntime().exec("su");

            os = process.getOutputStream();
            dos = new DataOutputStream(os);
            dos.writeBytes(pattern + "\n");
            // exit ends the su shell, so waitFor can return; without it the shell would keep
            // waiting for input and waitFor would block.
            dos.writeBytes("exit\n");
            dos.flush();

            process.waitFor();

            //读取命令输出的第一行，若包含命令中的任一词则视为执行成功
            InputStreamReader isReader = new InputStreamReader(process.getInputStream());
            br = new BufferedReader(isReader);
            String readLine = br.readLine();
            if (readLine != null) {
                // For example, pattern "echo test" splits into "echo" and "test", so a first line
                // of "test" matches and the result is 0.
                String[] target = pattern.split(" ");
                for (String element : target) {
                    if (readLine.contains(element)) {
                        result = 0;
                        return result;
                    }
                }
                return -1;
            } else {
                return -1;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // These closes and destroy run on every path, including the early returns inside the
            // try.
            closeQuietly(dos);
            closeQuietly(br);
            if (process != null) {
                process.destroy();
            }
        }

        return result;
    }

    /**
     * Requires /system/app/Superuser.apk to exist, then accepts if /system/bin/su or
     * /system/xbin/su exists and passes hasSetuidBit. The do-while(false) lets break skip the
     * second check once the first one passes.
     */
    public static boolean isRooted() {

        boolean canRunRootCommands = false;

        if (hasSuperuserApk()) {
            do {
                File suFile = new File("/system/bin/su");
                if (suFile.exists() && hasSetuidBit(suFile.getAbsolutePath())) {
                    canRunRootCommands = true;
                    break;
                }

                // 有些设备的su没有su权限，再检查/system/xbin目录下的su
                suFile = new File("/system/xbin/su");
                if (suFile.exists() && hasSetuidBit(suFile.getAbsolutePath())) {
                    canRunRootCommands = true;
                    break;
                }
            } while (false);
        }

        return canRunRootCommands;
    }

    /**
     * su文件权限位是否使su是root权限 s权限的位置如下 rwsr-xr-x
     */
    private static boolean hasSetuidBit(String fileName) {
        Process process = null;
        BufferedReader in = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + fileName);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = in.readLine();
            // In ls -l output such as "-rwsr-xr-x", index 3 is the owner execute position: 's'
            // means setuid and 'x' plain executable, and either returns true. Empty output, a line
            // shorter than 4 characters or an exception gives false.
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);

                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (process != null) {
                process.destroy();
            }
            closeQuietly(in);
        }
        return false;
    }

    private static boolean hasSuperuserApk() {
        try {
            File suFile = new File("/system/app/Superuser.apk");
            return suFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static Random random;

    /**
     * Draws three values reduced modulo before and keeps the largest or, on the other branch, the
     * smallest, which pushes results toward the two ends of the range. synchronized guards the
     * lazy creation of the shared Random. A before of 0 throws ArithmeticException from %.
     */
    public static synchronized long randomBelow(long before) {
        if (random == null) {
            random = new Random();
        }

        // roll lies in 0..99, so each branch is taken about half the time.
        int roll = Math.abs(random.nextInt()) % 100;
        if (roll < 50) {
            long r1 = Math.abs(random.nextLong()) % before;
            long r2 = Math.abs(random.nextLong()) % before;
            long r3 = Math.abs(random.nextLong()) % before;
            return Math.max(r1, Math.max(r2, r3));
        } else {
            long r1 = Math.abs(random.nextLong()) % before;
            long r2 = Math.abs(random.nextLong()) % before;
            long r3 = Math.abs(random.nextLong()) % before;
            return Math.min(r1, Math.min(r2, r3));
        }
    }

    /**
     * during is in seconds: 3725 gives hour 1, minute 2 and second 5, printed as "01:02:05". Hours
     * are not wrapped at 24 and take more digits when needed.
     */
    public static String formatDuration(long during) {
        Formatter formatter = new Formatter(null, Locale.getDefault());
        try {
            long second = during % 60;
            long minute = during / 60 % 60;
            long hour = during / 3600;

            return formatter.format("%02d:%02d:%02d", hour, minute, second)
                    .toString();
        } finally {
            formatter.close();
        }
    }

    /**
     * versionName and versionCode are loaded together; if the package lookup returns null, both
     * stay unset and the next call tries again.
     */
    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            loadPackageInfo(context);
        }
        return versionName;
    }

    private static int versionCode;

    public static int getVersionCode(Context context) {
        if (versionCode <= 0) {
            loadPackageInfo(context);
        }
        return versionCode;
    }

    private static void loadPackageInfo(Context context) {
        PackageInfo packageInfo = PackageUtils
                .getPackageInfoOrNull(context, context.getPackageName());
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        }
    }

    /**
     * Computed once and cached in uuid. getImsi may call getUuidFallback during this computation,
     * while uuid is still empty.
     */
    public static String getDeviceFingerprint(Context context) {
        if (TextUtils.isEmpty(uuid)) {
            uuid = HashUtil.hash(getImei(context) + getImsi(context) + getModel() + getBrand() + getDeviceId3(context));
        }

        return uuid;
    }


    /**
     * Read once with the application context and cached; an empty result is read again on the next
     * call.
     */
    public static String getEdeviceId() {
        if (TextUtils.isEmpty(edeviceId)) {
            edeviceId = EDeviceIdReader.read(com.dalvino.DalsaRiaStoreApplication.getAppContext());
        }

        return edeviceId;
    }


    /**
     * Generated once from the application context and cached; an empty result is generated again
     * on the next call.
     */
    public static String getDeviceCode() {
        if (StringUtils.isEmpty(edeviceCode)) {
            edeviceCode = EDeviceFingerprint.generate(com.dalvino.DalsaRiaStoreApplication.getAppContext());
        }

        return edeviceCode;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLocalArea() {
        // The "" default makes get call getString and return a String, so the cast holds. A
        // missing key or a non-String stored value gives "".
        return (String) SharedPrefsUtil.get("device_local_area", "");
    }

    public static String getNetworkOperator() {
        return (String) SharedPrefsUtil.get("device_network_operator", "");
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
            // A null or empty model is stored as "", so the fingerprint concatenation never
            // contains the text "null".
            if (TextUtils.isEmpty(model)) {
                model = "";
            }
        }

        return model;
    }

    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
            if (TextUtils.isEmpty(brand)) {
                brand = "";
            }
        }

        return brand;
    }

    public static String getImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            // getDeviceId can throw, for example SecurityException without the phone-state
            // permission. Any exception leaves "", which counts as uncached, so the read is
            // retried on the next call.
            try {
                String imi = ((TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE)).getDeviceId();
                imei = imi;
                if (TextUtils.isEmpty(imei)) {
                    imei = "";
                }
            } catch (Exception e) {
                imei = "";
            }
        }
        return imei;
    }

    /**
     * Spaces are stripped from the subscriber id. A null, empty or all-space id is replaced by
     * getUuidFallback's hash.
     */
    private static String getImsi(Context context) {
        TelephonyManager telephonyManager;
        if (TextUtils.isEmpty(imsi)) {
            telephonyManager = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            // Like getImei, an exception from the subscriber id read counts as no value.
            try {
                imsi = telephonyManager.getSubscriberId();
            } catch (Exception e) {
                imsi = null;
            }
            if (TextUtils.isEmpty(imsi)) {
                imsi = getUuidFallback(context);
            } else {
                imsi = imsi.replace(" ", "");
                if (TextUtils.isEmpty(imsi)) {
                    imsi = getUuidFallback(context);
                }
            }
        }

        return imsi;
    }

    /**
     * The hash leaves out the IMSI, so this method does not call back into getImsi, which is its
     * caller.
     */
    private static String getUuidFallback(Context context) {
        if (StringUtils.isEmpty(uuid)) {
            String spt = getImei(context)  + getModel() + getBrand() + getDeviceId3(context);
            serialFallbackId = HashUtil.hash(spt);
        }
        return serialFallbackId;
    }

    /**
     * Prefers the value stored by EDeviceIdStore. Otherwise it joins Build.SERIAL and the Android
     * ID with "-", and this method keeps that result only in the static field.
     */
    public static String getDeviceId3(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = EDeviceIdStore.load(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getSerial() + "-" + getAndroidId(context);
            }
        }
        return deviceId;
    }

    private static String getBssid(Context context) {
        String mac = "";
        try {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager != null) {
                mac = findConnectedBssid(mWifiManager);
            }
        } catch (Throwable thr) {
            ThrowableExtension.printStackTrace(thr);
        }
        return mac;
    }

    /**
     * Returns the connected network's BSSID only if it also appears in the latest scan results. If
     * it does not, or on any error such as a null BSSID, it returns "".
     */
    private static String findConnectedBssid(WifiManager wifiManager) {
        try {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (scanResults != null && connectionInfo != null) {
                for (int i = 0; i < scanResults.size(); i++) {
                    ScanResult scanResult = scanResults.get(i);
                    if (connectionInfo.getBSSID().equals(scanResult.BSSID)) {
                        return scanResult.BSSID;
                    }
                }
            }
        } catch (Throwable throwable) {
            Logger.error("Tool", throwable.getMessage());
        }
        return "";
    }

    /**
     * Uses the connected access point's BSSID when getBssid finds one, otherwise
     * WifiInfo.getMacAddress(), so the cached value can be the access point's address. A missing
     * WifiInfo leaves the field null, and the next call retries.
     */
    public static String getMacAddress(Context context) {
        try {
            if (TextUtils.isEmpty(macAddress)) {
                String bssid = getBssid(context);
                if (TextUtils.isEmpty(bssid)) {
                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null) {
                        macAddress = info.getMacAddress();
                    }
                } else {
                    macAddress = bssid;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return macAddress;
    }


    /**
     * Only space, tab, CR and LF count as blank: " \t\n" is blank, but a string with any other
     * character, such as a non-breaking space, is not.
     */
    public static boolean isBlank(String s) {
        if (s == null || "".equals(s)) {
            return true;
        }

        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ' ' && s.charAt(i) != '\t' && s.charAt(i) != '\r' && s.charAt(i) != '\n') {
                return false;
            }
        }

        return true;
    }

    /**
     * Any parse failure, including null, "" or "12a", yields defVal.
     */
    public static int parseIntOrDefault(String str, int defVal) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defVal;
        }
    }


    /**
     * 判断 集合 不为空
     *
     * @param list 集合
     * @return true: 非空; false: 为空
     */

    public static boolean isNotEmpty(List list) {
        return !isEmpty(list);
    }

    /**
     * 判断 集合 是否为空
     *
     * @param list 集合
     * @return true: 空; false: 非空
     */

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 获取 指定 下标 的元素
     *
     * @param list  数据源
     * @param index 下标
     * @return 获取的T类型的结果
     */

    public static <T> T getItemAt(List<T> list, int index) {
        // A null list, a negative index or an index past the end gives null instead of throwing,
        // so a null return does not tell a bad index from a stored null.
        if (list == null) {
            return null;
        }

        int maxIndex = list.size() - 1;

        if (index >= 0 && index <= maxIndex) {
            return list.get(index);
        } else {
            return null;
        }
    }

    /**
     * 通过 Map的值 获取对应的KEY， 此对应关系一一对应
     *
     * @param map   数据源
     * @param value 根据这个值获取
     * @return 获取的K类型的结果
     */

    public static <K, V> K findKeyByValue(Map<K, V> map, V value) {
        if (map == null || value == null) {
            return null;
        }

        // With duplicate values, the first matching key in the map's iteration order is returned.
        if (map.containsValue(value)) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                if (value.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * 将任意类型T转化为String
     *
     * @param obj 一个T类型的对象
     * @return 转化后的结果
     */

    public static <T> String toSafeString(T obj) {
        // Types not listed here, such as Character or a List, yield "" rather than their
        // toString() text.
        if (obj == null) {
            return "";
        }

        if (obj instanceof Integer) {
            return TypeConvertUtil.formatInteger((Integer) obj);
        } else if (obj instanceof Boolean) {
            return TypeConvertUtil.formatBoolean((Boolean) obj);
        } else if (obj instanceof Double) {
            return TypeConvertUtil.formatDouble((Double) obj);
        } else if (obj instanceof Short) {
            return TypeConvertUtil.formatShort((Short) obj);
        } else if (obj instanceof Long) {
            return TypeConvertUtil.formatLong((Long) obj);
        } else if (obj instanceof Float) {
            return TypeConvertUtil.formatFloat((Float) obj);
        } else if (obj instanceof String) {
            return (String) obj;
        } else if (obj instanceof byte[]) {
            return TypeConvertUtil.bytesToString((byte[]) obj);
        } else {
            return "";
        }
    }

    /**
     * The "#.00" pattern always prints two decimals: 512 gives "512.00B" and 1536 gives "1.50KB".
     * The decimal separator follows the default locale.
     */
    public static String formatFileSize(long bytes) {
        DecimalFormat format = new DecimalFormat("#.00");
        if (bytes == 0L)
            return "0B";
        if (bytes < 1024L) {
            return format.format((double) bytes) + "B";
        } else if (bytes < 1048576L) {
            return format.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1073741824L) {
            return format.format(bytes / 1048576.0) + "MB";
        } else {
            return format.format(bytes / 1073741824.0) + "GB";
        }
    }

    /**
     * 写入日志文件
     *
     * @param req 日志内容
     */
    public static void writeLog(String req) {
        // Appends one line "yyyy-MM-dd HH:mm:ss<TAB>req" in UTF-8 and creates the file when it is
        // missing. A null path skips the write. Each call opens and closes the file.
        FileOutputStream fos = null;
        try {
            String logPath = getLogFilePath();

            if (TextUtils.isEmpty(logPath)) {
                return;
            }

            File logFile = new File(logPath);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            SimpleDateFormat ft = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            fos = new FileOutputStream(logFile, true);
            StringBuffer buffer = null;
            buffer = new StringBuffer();
            buffer.append(ft.format(new java.util.Date()) + "\t");
            buffer.append(req + "\n");
            fos.write(buffer.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            closeQuietly(fos);
        }
    }


    /**
     * 日志文件路径
     */
    @Nullable
    public static String getLogFilePath() {

        // mkdir creates only the last directory level, so if the storage directory itself is
        // missing the call fails and null is returned.
        File file = new File(AppConfig.getStorageDir(), "/DalsaRia_Log");
        if (!file.exists()) {
            if (!file.mkdir()) {
                return null;
            }
        }
        return com.dalvino.base.utils.config.AppConfig
                .getStorageDir()
                + "/DalsaRia_Log" + "/dalsariaLog.txt";
    }


    public static boolean isNumeric(String str) {
        // "[0-9]*" also matches the empty string, so isNumeric("") is true; a null str throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // catch leaves info null, so the method returns false.
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return info != null;
    }

    private static String currentTimeStamp() {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
    }

    public static String getDeviceTag(Context context) {
        // Adds the current time to the millisecond, so calls made in different milliseconds give
        // different tags.
        return Build.MODEL + "-" + getVersionName(context) + "-" + getDeviceCode() + "-" + currentTimeStamp();
    }

    private static String getSerial() {
        return android.os.Build.SERIAL;
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The value as text, "" for null (the form the store's callers read values through). */
    public static String closeQuietly(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Calls with a Closeable argument resolve to this generic overload rather than
     * closeQuietly(Object), because T extends Closeable is more specific. A failure to close is
     * logged, not thrown.
     */
    private static <T extends Closeable> void closeQuietly(T closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Logger.error("close", e.getMessage());
            }
        }
    }
}
