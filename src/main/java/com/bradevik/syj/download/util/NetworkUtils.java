/*
 * Network helpers. getNetworkType ranks the active connection from 0 to 4 using the connectivity
 * and telephony services. openHttpConnection builds an HttpURLConnection whose method, timeout and
 * request headers all come from HttpHeader constants. The connection is returned configured but
 * not yet connected, so the caller connects, writes and reads it.
 */
package com.bradevik.syj.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bradevik.syj.download.http.HttpHeader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkUtils {

    /**
     * Returns 0 when offline, 1 for mobile behind a proxy, 2 for slow mobile,
     * 3 for fast mobile and 4 for WIFI.
     */
    public static int getNetworkType(Context context) {
        // fast starts at 1 and is cleared by each slow or unknown radio type; it only chooses
        // between 2 and 3.
        int fast = 1;
        // Reading the active network needs the network-state permission; a null result means
        // offline and falls to 0.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // Type names are matched as text, ignoring case; any other connected type, such as
            // ethernet, also falls to 0.
            String typeName = activeNetworkInfo.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                return 4;
            }
            if (typeName.equalsIgnoreCase("MOBILE")) {
                // On mobile, a non-empty default proxy host returns 1 without consulting the
                // telephony service.
                if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // UMTS, EVDO, HSPA, LTE and EHRPD keep fast at 1 and give 3; GPRS, EDGE, CDMA,
                    // 1xRTT, iDEN, unknown and any other type give 2.
                    switch (telephonyManager.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            fast = 0;
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            fast = 0;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            fast = 0;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            fast = 0;
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            fast = 0;
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            fast = 0;
                            break;
                        default:
                            fast = 0;
                            break;
                    }
                    return fast != 0 ? 3 : 2;
                }
                return 1;
            }
        }

        return 0;
    }

    public static HttpURLConnection openHttpConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The method must be set before the connection is opened, since changing it on a connected
        // HttpURLConnection throws.
        connection.setRequestMethod(HttpHeader.POST.value);
        // The timeout is kept as text and parsed on each call, so a non-numeric value throws
        // NumberFormatException to the caller.
        connection.setConnectTimeout(Integer.parseInt(HttpHeader.CONNECT_TIMEOUT.value));
        connection.setRequestProperty(HttpHeader.ACCEPT.key, HttpHeader.ACCEPT.value);
        connection.setRequestProperty(HttpHeader.ACCEPT_RANGE.key, HttpHeader.ACCEPT_RANGE.value);
        connection.setRequestProperty(HttpHeader.ACCEPT_LANGUAGE.key, HttpHeader.ACCEPT_LANGUAGE.value);
        connection.setRequestProperty(HttpHeader.CHARSET.key, HttpHeader.CHARSET.value);
        return connection;
    }
}
