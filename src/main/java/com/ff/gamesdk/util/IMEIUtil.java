/*
 * Reads device identifiers from the telephony service and secure settings, caching the IMEI and
 * Android ID in static fields so that once a non-null value is stored, later calls return it
 * without querying again. initImei fills the IMEI cache so the context-free getImei can return it.
 * creatPushClientId and getDeviceIdAndroidId are built on the two cached getters.
 */
package com.ff.gamesdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Random;

/**
 * 设备ID工具类
 */
public class IMEIUtil {

    private static String imei = null;

    private static String android_id = null;

    /** 生成推送id */
    public static String creatPushClientId(Context context) {
        // At most 22 characters: shorter IDs give a shorter client ID.
        String baseString = getImei(context) + getAndroidId(context);
        // Seeded with the current time in milliseconds; nextInt adds 0 to 999999. With a 15-digit
        // IMEI and a 16-character Android ID the base is already 31 characters, so the cut to 22
        // keeps the IMEI plus 7 Android ID characters and drops the random part.
        Random random = new Random(System.currentTimeMillis());
        baseString += random.nextInt(1000000);
        return baseString.substring(0, Math.min(22, baseString.length()));
    }

    /** 获取AndroidId */
    public static String getAndroidId(Context context) {
        String androidId = "";
        if (android_id != null) {
            androidId = android_id;
        } else {
            try {
                // The "" + prefix turns a null setting into the text "null", which is cached like
                // any other value.
                androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                android_id = androidId;
            } catch (Exception e) {
                androidId = "";
                e.printStackTrace();
            }
        }
        return androidId;
    }

    /** 获取设备ID加AndroidId */
    public static String getDeviceIdAndroidId(Context context) {
        return getImei(context) + "-" + getAndroidId(context);
    }

    /** 获取IMEI */
    public static String getImei() {
        // Returns only the cached value, so it stays empty until initImei or getImei(Context) has
        // stored a non-null result.
        return imei == null ? "" : imei;
    }

    /** 获取IMEI */
    public static String getImei(Context context) {
        String ret = "";
        if (imei != null) {
            ret = imei;
        } else {
            try {
                // A null device ID is stored as null, leaving the cache unset so the next call
                // queries again.
                ret = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                imei = ret;
            } catch (Exception e) {
                ret = "";
                e.printStackTrace();
            }
        }
        return ret;
    }

    /** 获取SIM卡的序列号 */
    public static String getSimId(Context context) {
        // Not cached: every call asks the telephony service, and a null serial or any exception
        // gives the empty string.
        String ret = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simSerialNumber = telephonyManager.getSimSerialNumber();
            if (simSerialNumber != null) {
                ret = simSerialNumber;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return ret;
        }
        return ret;
    }

    /** 初始化IMEI */
    public static void initImei(Context context) {
        getImei(context);
    }
}
