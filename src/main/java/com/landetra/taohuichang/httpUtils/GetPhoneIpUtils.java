/*
 * Reports the device's connectivity as a short text label and its first non-loopback IPv4 address
 * as a string. Both helpers are static and share no state. getCurrentNetType asks
 * ConnectivityManager for the active network and maps Wi-Fi and mobile subtypes to labels.
 * getPhoneIp walks every address of every network interface.
 */
package com.landetra.taohuichang.httpUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class GetPhoneIpUtils{

	public static String getCurrentNetType(Context context){
        // This default "" is returned for mobile subtypes not listed below and for active networks
        // that are neither Wi-Fi nor mobile.
        String type = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives the literal text "null", not a null reference.
        if (info == null) {
            type = "null";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                type = "2g";
                return type;
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                type = "3g";
                return type;
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {// LTE是3g到4g的过渡，是3.9G的全球标准
                type = "4g";
            }
            // Reached for LTE, giving "4g", or for any other mobile subtype, which leaves "".
            return type;
        }
        return type;
    }

	/**
	 * 获取本机第一个非回环的IPv4地址，没有时返回"无IP"
	 */
	public static String getPhoneIp() {
		// Any exception is swallowed and the method falls through to "无IP". That includes
		// SocketException, and the NullPointerException raised when getNetworkInterfaces returns
		// null because there are no interfaces.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						// The first match wins in the platform's enumeration order, so with
						// several interfaces up the chosen one depends on that order.
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e) {
		}
		return "无IP";
	}
}
