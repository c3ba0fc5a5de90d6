/*
 * Returns the first non-loopback address found across all network interfaces, in enumeration
 * order, or an empty string if none exists or listing throws SocketException.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

class HandleGetIpAddress implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// No address family is checked, so this may be an IPv6 address if one is
						// enumerated first.
						return inetAddress.getHostAddress();
					}
				}
			}
		}
		catch (SocketException ex) {
			Log.e("interface-handler", "HandleGetIpAddress error");
		}
		return "";
	}
}
