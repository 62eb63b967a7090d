package base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.activity.CurrentActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class WifiNetworkHelper {

    /**
     * 获取当前wifi的dns服务器IP地址
     * @return [0]主服务器, [1]备份服务器
     */
    public static String[] getDnsServers() {
        // Returned unchanged when nothing matches or any step throws; with only one server found,
        // [1] stays at this default.
        String[] DNSS = {"0.0.0.0", "0.0.0.0"};
        try {

            final Context context_us;
            context_us = DalsaRiaStoreApplication.getInstance().getApplicationContext();
            WifiManager wifiManager = (WifiManager) context_us
                    .getSystemService(Context.WIFI_SERVICE);

            WifiInfo connectionInfo = wifiManager.getConnectionInfo();

            // The loop does not stop at a match, so a later config with the same networkId
            // overwrites values taken from an earlier one.
            for (WifiConfiguration wifiConfig : wifiManager.getConfiguredNetworks()) {
                if (wifiConfig.networkId == connectionInfo.getNetworkId()) {
                    // linkProperties is read as a public field by reflection; if it is absent, the
                    // exception is caught below and the defaults are returned.
                    Object linkProperties = getReflectField(wifiConfig, "linkProperties");
                    if (linkProperties == null)
                        continue;

                    Object obj_routes = getDeclaredFieldValue(linkProperties, "mDnses");
                    if (obj_routes == null) continue;

                    ArrayList<InetAddress> mDnses = (ArrayList<InetAddress>) obj_routes;

                    if (mDnses.size() > 0) {
                        DNSS[0] = mDnses.get(0).getHostAddress();
                        if (mDnses.size() > 1)
                            DNSS[1] = mDnses.get(1).getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return DNSS;
    }

    /**
     * Returns the gateway of the first default route in the current network's config, or "" on no
     * match or any exception, including a null route list.
     */
    public static String getGatewayAddress() {
        try {
            final Context context_us;
            context_us = CurrentActivity.getInstance()
                    .getApplicationContext();
            WifiManager wifiManager = (WifiManager) context_us
                    .getSystemService(Context.WIFI_SERVICE);

            WifiInfo connectionInfo = wifiManager.getConnectionInfo();

            for (WifiConfiguration wifiConfig : wifiManager
                    .getConfiguredNetworks()) {
                if (wifiConfig.networkId == connectionInfo.getNetworkId()) {
                    Object linkProperties = getReflectField(wifiConfig, "linkProperties");
                    if (linkProperties == null)
                        continue;

                    @SuppressWarnings("unchecked")
                    ArrayList<RouteInfo> routes = (ArrayList<RouteInfo>) getDeclaredFieldValue(linkProperties,
                            "mRoutes");
                    for (RouteInfo route : routes) {
                        if (route.isDefaultRoute()) {
                            return route.getGateway().getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 获取失败时返回空字符串
        }
        return "";
    }

    /**
     * Returns the string "NULL", never null, when the manager, the connection info or the SSID is
     * missing or empty.
     */
    public static String getSsid() {
        WifiManager wifiManager = (WifiManager) CurrentActivity.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                if (ssid != null && ssid.length() > 0)
                    return ssid;
                else
                    return "NULL";
            } else {
                return "NULL";
            }
        } else {
            return "NULL";
        }
    }

    public static boolean isWifiConnected() {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager)DalsaRiaStoreApplication.getInstance()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取当前活动的网络信息
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // Only an active network of type wifi counts; no active network gives false.
            return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    public interface ResultCallback2 {
        void onResult(boolean result);
    }

    /**
     * The config is matched by SSID, first match wins. With no match it stays null, the first
     * setter throws, and cb gets false. cb is called once, on the calling thread.
     */
    public static void setStaticIp(String dns1ip, String dns2ip, ResultCallback2 cb) {
        try {
            WifiManager wifiManager = (WifiManager) CurrentActivity.getInstance()
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            List<WifiConfiguration> configuredNetworks = wifiManager
                    .getConfiguredNetworks();
            WifiConfiguration wifiConfiguration = null;
            for (WifiConfiguration wifiConfig : configuredNetworks) {
                if (wifiConfig.SSID.equals(wifiInfo.getSSID())) {
                    wifiConfiguration = wifiConfig;
                    break;
                }
            }
            setIpAssignment("STATIC", wifiConfiguration);
            InetAddress dns1 = InetAddress.getByName(dns1ip);
            InetAddress dns2 = InetAddress.getByName(dns2ip);
            setDnsServers(dns1, dns2, wifiConfiguration);
            // enableNetwork uses the id returned here; passing true asks the system to connect to
            // it and disables the other networks.
            int updateNetwork = wifiManager.addNetwork(wifiConfiguration);
            wifiManager.enableNetwork(updateNetwork, true);
            wifiManager.saveConfiguration();
            if(cb != null)
                cb.onResult(true);
        } catch (Exception e) {
            if(cb != null)
                cb.onResult(false);
        }
    }

    public static void setDnsServers(InetAddress dns1, InetAddress dns2,
                                     WifiConfiguration config)
            throws IllegalAccessException, NoSuchFieldException {
        Object linkProperties = getReflectField(config, "linkProperties");
        if (linkProperties == null) return;

        @SuppressWarnings("unchecked")
        ArrayList<InetAddress> mDnses = (ArrayList<InetAddress>) getDeclaredFieldValue(linkProperties,
                "mDnses");
        // The list object held inside linkProperties is changed in place, so the config itself
        // carries the new servers; both entries are added even when equal.
        mDnses.clear();
        mDnses.add(dns1);
        mDnses.add(dns2);
    }

    // 读取公有字段的值
    public static Object getReflectField(Object obj, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        // getField finds only public fields, including inherited ones.
        Class classOfobject = obj.getClass();
        Field field = classOfobject.getField(fieldName);
        return field.get(obj);
    }

    // 读取本类声明的（可为私有）字段的值
    public static Object getDeclaredFieldValue(Object obj, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        Class classOfobject = obj.getClass();
        // getDeclaredField sees only fields declared by this exact class, not its superclasses;
        // setAccessible lets private ones be read.
        Field field = classOfobject.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    // 按枚举常量名设置公有枚举字段
    public static void setEnumField(Object obj, String value, String name)
            throws IllegalAccessException, NoSuchFieldException {
        Class classOfobject = obj.getClass();
        Field field = classOfobject.getField(name);
        // value must match an enum constant name exactly, or Enum.valueOf throws
        // IllegalArgumentException.
        field.set(obj, Enum.valueOf((Class<Enum>) field.getType(), value));
    }

    public static void setIpAssignment(String assign, WifiConfiguration wifiConf)
            throws IllegalAccessException, NoSuchFieldException {
        setEnumField(wifiConf, assign, "ipAssignment");
    }
}
