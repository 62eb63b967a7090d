/*
 * Reads and rewrites the DNS servers of the Wi-Fi network the device is joined to. Each lookup
 * takes the WifiManager, picks the saved WifiConfiguration whose SSID string equals the current
 * WifiInfo SSID, and reaches into its linkProperties object by reflection through getField and
 * getDeclaredField. The string setDNS sets ipAssignment to STATIC, replaces the mDnses list in
 * place, then updates, enables and saves that configuration. The address, gateway and netmask
 * setters edit the same linkProperties lists but are not called on that path.
 */
package com.dalvino.dnsoptimize;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import base.main.MainActivity;

import com.dalvino.DalsaRiaStoreApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class WIFIConfig {

	 
	 /**
	  * Returns the SSID exactly as WifiInfo reports it, or the text "NULL" when the manager, the
	  * info or the SSID is missing or empty, so callers must test for that string, not for null.
	  */
	 public  static String getConnectedSSID(){
		WifiManager wm = (WifiManager)DalsaRiaStoreApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wm != null){
			WifiInfo wi = wm.getConnectionInfo();
			if(wi != null){
				String s = wi.getSSID();
				if(s != null && s.length() > 0){
					return s;
				}
			}
		}
		return "NULL";
		
	}
	 
	 public static boolean isWifiOpenAndConnected(){
			// Unlike the other lookups, this one goes through MainActivity.getInstance() rather
			// than the application context, and nothing here catches a failure from that call.
			ConnectivityManager  cm = (ConnectivityManager) MainActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm != null){
				NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// getNetworkInfo can return null on devices without Wi-Fi, which is treated as
				// not connected.
				if(net != null && net.isConnected()){
					return true;
				}
			}
			return false;
		}
	 
	 
   //----------------------------------以下是获取和设置dns方法------------------------------------------ 
	

	public static String[] getDNS(){
		String[] dnsList = {"0.0.0.0","0.0.0.0"};
		try{
			WifiManager wm = (WifiManager)DalsaRiaStoreApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wm.getConnectionInfo();
			List<WifiConfiguration> listWC = wm.getConfiguredNetworks();
			// There is no break, so if several saved configurations carry the current SSID the
			// last one's servers win; a null list from getConfiguredNetworks throws here and ends
			// with the defaults.
			for(WifiConfiguration twc:listWC){
				if(twc.SSID.equals(wi.getSSID())){
					Object property = getField(twc, "linkProperties");
					ArrayList<InetAddress> dnsServers = null;
					if(property != null){
						dnsServers = (ArrayList<InetAddress>)getDeclaredField(property, "mDnses");
						if(dnsServers != null && dnsServers.size() > 0){
							dnsList[0] = dnsServers.get(0).getHostAddress();
							if( dnsServers.size() > 1){
								dnsList[1] = dnsServers.get(1).getHostAddress();
							}
						}
					}
				}
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return dnsList;
	}
	
	
	public static String intToIp(int i) {

	       return ( i & 0xFF) + "." +
	       (( i >> 8 ) & 0xFF) + "." +
	       (( i >> 16 ) & 0xFF) + "." +
	       ( i >> 24 & 0xFF) ;
	   }
	   
	public static boolean setDNS(String primaryDns,String secondaryDns){
		return setDNS(primaryDns,secondaryDns,null);
	}	   
	
	public static boolean setDNS(String primaryDns,String secondaryDns,String proxyHost){
		try{
			WifiManager wm = (WifiManager)DalsaRiaStoreApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wm.getConnectionInfo();
			List<WifiConfiguration> listWC = wm.getConfiguredNetworks();
			WifiConfiguration wc = null;
			// Unlike getDNS, this stops at the first matching SSID; if none matches, wc stays
			// null, setIpAssignment throws, and the method returns false without touching any
			// network.
			for(WifiConfiguration twc:listWC){
				if(twc.SSID.equals(wi.getSSID())){
					wc = twc;
					break;
				}
			}
				// Both edits run before updateNetwork, so a reflection failure in either leaves
				// the saved configuration unchanged.
				setIpAssignment("STATIC", wc); // setting static IP address
				setDNS(InetAddress.getByName(primaryDns),InetAddress.getByName(secondaryDns),wc);

				// updateNetwork on an existing configuration updates it and returns its id; the
				// network is then enabled and all saved.
				int netId = wm.updateNetwork(wc);
				wm.enableNetwork(netId, true);
				wm.saveConfiguration();	
				// true only means no step threw; the results of updateNetwork, enableNetwork and
				// saveConfiguration are not inspected.
				return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	
	

	/**
	 * Edits wc's own mDnses list in place, leaving exactly the two given addresses, primary first;
	 * a null linkProperties leaves wc untouched without any error.
	 */
	public static void setDNS(InetAddress primaryDns,InetAddress secondaryDns, WifiConfiguration wc) throws IllegalAccessException, NoSuchFieldException {
			Object property = getField(wc, "linkProperties");
			if(property != null){
	
				ArrayList<InetAddress> dnsServers = (ArrayList<InetAddress>)getDeclaredField(property, "mDnses");
				dnsServers.clear();
				dnsServers.add(primaryDns);
				dnsServers.add(secondaryDns);
			}
    }
	
	
	public static Object getField(Object obj, String name)    
			throws NoSuchFieldException, IllegalAccessException {
			    Field f = obj.getClass().getField(name);
			    return f.get(obj);
			}
	
	/**
	 * Looks only at fields declared on the runtime class itself, not its superclasses;
	 * setAccessible(true) lets private fields such as mDnses be read.
	 */
	public static Object getDeclaredField(Object obj, String name)    
			throws NoSuchFieldException, IllegalAccessException {
			    Field f = obj.getClass().getDeclaredField(name);
			    f.setAccessible(true);
			    return f.get(obj);
			}
	
	/**
	 * value must be an exact constant name of the field's enum type, such as "STATIC"; any other
	 * name makes Enum.valueOf throw IllegalArgumentException to the caller.
	 */
	public static void setEnumField(Object obj, String value, String name)
			throws NoSuchFieldException, IllegalAccessException {
			    Field f = obj.getClass().getField(name);
			    f.set(obj, Enum.valueOf((Class<Enum>) f.getType(), value));
			}


	/**
	 * Replaces every link address with one built from addr and prefixLength; failures are printed
	 * and swallowed, so the caller cannot tell whether the change happened.
	 */
	public static void setIpAddress(InetAddress addr, int prefixLength,
			WifiConfiguration wc) {
			    try {
			        Object linkProperties = getField(wc, "linkProperties");
			        if (linkProperties == null)return;

			        Class laClass = Class.forName("android.net.LinkAddress");
			        Constructor laConstructor = laClass.getConstructor(new Class[]{InetAddress.class, int.class});
			        Object linkAddress = laConstructor.newInstance(addr, prefixLength);

			        ArrayList mLinkAddresses = (ArrayList)getDeclaredField(linkProperties, "mLinkAddresses");
			        mLinkAddresses.clear();
			        mLinkAddresses.add(linkAddress);
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}

	public static void setGateway(InetAddress gateway,WifiConfiguration wc) {
			    try {
			        Object linkProperties = getField(wc, "linkProperties");
			        if (linkProperties == null)return;

			        Class routeInfoClass = Class.forName("android.net.RouteInfo");
			        Constructor routeInfoConstructor = routeInfoClass.getConstructor(new Class[]{InetAddress.class});
			        Object routeInfo = routeInfoConstructor.newInstance(gateway);

			        ArrayList mRoutes = (ArrayList)getDeclaredField(linkProperties, "mRoutes");
			        mRoutes.clear();
			        mRoutes.add(routeInfo);
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}


	public static void setNetmask(String netmask,WifiConfiguration wc) {
			    try {
			        Object linkProperties = getField(wc, "linkProperties");
			        if (linkProperties == null)return;
			        int prefixLength = 0;
			        for (byte b : InetAddress.getByName(netmask).getAddress()) {
			            prefixLength += Integer.bitCount(b & 0xFF);
			        }
			        Class laClass = Class.forName("android.net.LinkAddress");
			        Constructor laConstructor = laClass.getConstructor(new Class[]{InetAddress.class, int.class});
			        Method m = laClass.getMethod("getAddress");
			        ArrayList mLinkAddresses = (ArrayList)getDeclaredField(linkProperties, "mLinkAddresses");
			        // Each existing address is rebuilt with the new prefix, so with an empty list
			        // nothing changes; setIpAddress has to run first for the mask to apply.
			        for (int i = 0; i < mLinkAddresses.size(); i++) {
			            InetAddress addr = (InetAddress)m.invoke(mLinkAddresses.get(i));
			            mLinkAddresses.set(i, laConstructor.newInstance(addr, prefixLength));
			        }
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}

	public static void setIpAssignment(String assign , WifiConfiguration wifiDevConf)throws IllegalAccessException, NoSuchFieldException {
			    setEnumField(wifiDevConf, assign, "ipAssignment");
			}
}
