/*
 * Reports device and carrier details: it classifies the SIM subscriber ID into one of four carrier
 * constants, parses the SDK level, and assembles a JSON summary of device, game, channel and user
 * data. getPhoneInfo reads static state held by FFSDK, Config and ManifestUtil, so its fields are
 * only filled after those have been set up.
 */
package com.ff.gamesdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SDKConfig;
import com.ff.gamesdk.config.Config;

import org.json.JSONObject;

/**
 * 手机设备工具类
 */
public class PhoneUtils {
    // 移动网络
    public static final String IMSI_MOBILE = "IMSI_MOBILE";

    // 联通网络
    public static final String IMSI_UNICOM = "IMSI_UNICOM";

    // 电信网络
    public static final String IMSI_TELECOM = "IMSI_TELECOM";

    // 未知网络
    public static final String IMSI_UNKNOWN = "IMSI_UNKNOWN";

    /** 获取手机运营商 */
    public static String getIMSI(Context context) {
        String IMSI = IMSI_UNKNOWN;
        if (context == null) {
            IMSI = IMSI_UNKNOWN;
        } else {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imsinum = telephonyManager.getSubscriberId();
                // The first five digits select the constant: two prefixes map to IMSI_MOBILE and
                // one each to IMSI_UNICOM and IMSI_TELECOM. A null subscriber ID throws here and
                // is caught, giving IMSI_UNKNOWN like any unmatched prefix.
                if (imsinum.startsWith("46000") || imsinum.startsWith("46002")) {
                    IMSI = IMSI_MOBILE;
                } else if (imsinum.startsWith("46001")) {
                    IMSI = IMSI_UNICOM;
                } else if (imsinum.startsWith("46003")) {
                    IMSI = IMSI_TELECOM;
                } else {
                    IMSI = IMSI_UNKNOWN;
                }
            } catch (Exception e) {
                IMSI = IMSI_UNKNOWN;
                e.printStackTrace();
            }
        }
        return IMSI;
    }

    /** 获取手机的安卓系统版本 */
    public static int getPhoneAndroidSDK() {
        int version = 0;
        try {
            // Build.VERSION.SDK holds the level as a string; a value that does not parse leaves 0.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取手机的相关信息
     * PhoneVersion 手机的安卓版本号
     * PhoneModel 手机的型号
     * PhoneScreen 手机的屏幕信息
     * PhoneDeviceId 手机的设备id
     * GameId 游戏的唯一标识
     * ChannelId 游戏的渠道号
     * Area 游戏的分区信息
     * ugid 用户的游戏id
     * token 用户的token值
     * sdkId sdk的id
     * sdkVer sdk的版本号
     */
    public static String getPhoneInfo(Context context) {
        JSONObject data = new JSONObject();
        try {
            data.put("PhoneModel", getPhoneModel());
            data.put("PhoneVersion", getPhoneVersion());
            // Written as width*height, e.g. 1080*1920.
            data.put("PhoneScreen", FFSDK.screenW + "*" + FFSDK.screenH);
            // Appending "" turns a null value into the text "null" rather than dropping the key.
            data.put("PhoneDeviceId", Config.DEVICE_ID + "");
            data.put("GameId", Config.getAPPID() + "");
            // Uses the cached channel, so ManifestUtil.init or getMarketCode(Context) must have
            // run for it to be non-empty.
            data.put("ChannelId", ManifestUtil.getMarketCode() + "");
            data.put("Area", FFSDK.ff_getGameArea() + "");
            data.put("ugid", SPUtil.getSP(context, Config.KEY_USER_USER_GAME_ID, "") + "");
            data.put("token", (Config.TOKEN == null ? "" : Config.TOKEN) + "");
            data.put("sdkId", SDKConfig.SDK_ID + "");
            data.put("sdkVer", SDKConfig.SDK_VERSION);
        } catch (Exception e) {

        }
        // A failure part-way through is ignored, so the JSON may hold only the keys put before it.
        return data.toString();
    }

    /** 获取手机型号 */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** 获取安卓Version */
    public static String getPhoneVersion() {
        return Build.VERSION.RELEASE;
    }

}
