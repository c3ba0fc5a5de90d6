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
        int fast = 1;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            String typeName = activeNetworkInfo.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                return 4;
            }
            if (typeName.equalsIgnoreCase("MOBILE")) {
                // A set default proxy host returns 1 before the telephony type is read.
                if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Codes 3, 5, 6, 8, 9, 10 and 12 to 15 keep fast at 1 and give 3; 0, 1, 2, 4,
                    // 7, 11 and any other code give 2.
                    switch (telephonyManager.getNetworkType()) {
                        case 0:
                            fast = 0;
                            break;
                        case 1:
                            fast = 0;
                            break;
                        case 2:
                            fast = 0;
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            break;
                        case 4:
                            fast = 0;
                            break;
                        case 7:
                            fast = 0;
                            break;
                        case 11:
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

    /**
     * Returns an unconnected POST connection with the shared headers; the caller connects and
     * closes it.
     */
    public static HttpURLConnection openHttpConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(HttpHeader.POST.value);
        // CONNECT_TIMEOUT must hold a decimal integer string, or parseInt throws
        // NumberFormatException.
        connection.setConnectTimeout(Integer.parseInt(HttpHeader.CONNECT_TIMEOUT.value));
        connection.setRequestProperty(HttpHeader.ACCEPT.key, HttpHeader.ACCEPT.value);
        connection.setRequestProperty(HttpHeader.ACCEPT_RANGE.key, HttpHeader.ACCEPT_RANGE.value);
        connection.setRequestProperty(HttpHeader.ACCEPT_LANGUAGE.key, HttpHeader.ACCEPT_LANGUAGE.value);
        connection.setRequestProperty(HttpHeader.CHARSET.key, HttpHeader.CHARSET.value);
        return connection;
    }
}
