/*
 * Resolves the app's channel code and version name from manifest meta-data, package info and
 * shared preferences, caching both in static fields. init must run with a non-null context before
 * the context-free getters, which otherwise return the empty defaults. getMarketCode(Context)
 * re-reads the channel from preferences and overwrites the cache, preferring a code stored under
 * KEY_APK_C2C, which setMarketCode2 supplies.
 */
package com.ff.gamesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ff.gamesdk.config.Config;

/**
 * Manifest清单文件工具类
 */
public class ManifestUtil {

    // 默认的渠道号
    private static final String DEFAULT_MARKET_CODE = "";

    // 默认的版本号
    private static final String DEFAULT_VERSION = "";
    // 渠道号
    private static String marketCode = null;
    // 版本号
    private static String versionName = null;
    /**
     * Pending channel code set by setMarketCode2; getMarketCode(Context) saves it to preferences
     * and then clears it.
     */
    private static String marketCode2 = null;

    /** 获得当前手机中APK的版本号 */
    public static int getApkVersionCode(Context ctx) {
        try {
            // Returns 0 when the package info cannot be read.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** 获得当前手机中APK的版本号 */
    public static String getApkVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMarketCode() {
        return marketCode == null ? DEFAULT_MARKET_CODE : marketCode;
    }

    public static String getMarketCode(Context ctx) {
        if (!StringUtils.isNull(marketCode2)) {
            // Persisting before clearing means the code is written once but still found in
            // preferences on every later call.
            SPUtil.setSP(ctx, Config.KEY_APK_C2C, "" + marketCode2);
            marketCode2 = DEFAULT_MARKET_CODE;
        }
        // 优先取ff_apk_c2c中的渠道，为空时取ff_channel
        String scode = SPUtil.getSP(ctx, Config.KEY_APK_C2C, DEFAULT_MARKET_CODE);
        if (!StringUtils.isNull(scode)) {
            marketCode = scode;
        } else {
            marketCode = SPUtil.getSP(ctx, Config.KEY_CHANNEL_NAME, DEFAULT_MARKET_CODE);
        }
        return marketCode;
    }

    /** 获取Metadata节点值（数字、字符串），数字转换成字符串 */
    public static String getMetaData(Context ctx, String key) {
        try {
            // Meta-data values may be numbers; toString turns an integer 1001 into "1001". A
            // missing bundle, a missing key or a lookup failure all give null.
            Bundle metaData = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                Object value = metaData.get(key);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static String getUCode(Context ctx) {
        return "";
    }

    public static String getVersionName() {
        return versionName == null ? DEFAULT_VERSION : versionName;
    }

    /** 初始化渠道和版本号 */
    public static void init(Context ctx) {
        LogDebugger.println("initMarketCode1 " + (ctx == null));
        if (ctx != null) {
            initMarketCode(ctx);
            initVersionName(ctx);
        }
    }

    /** 初始化渠道号 */
    public static void initMarketCode(Context ctx) {
        // Runs only while the cache is null, so a code set earlier by setMarketCode or a previous
        // init is kept.
        if (marketCode == null) {
            String scode = "";
            String channel = getMetaData(ctx, "FFSDK_CHANNEL");
            if (channel != null) {
                // 把渠道号的字母转换成大写
                scode = channel.toUpperCase();
                // The uppercased manifest value is saved so a later start without the meta-data
                // can fall back to it.
                SPUtil.setSP(ctx, Config.KEY_CHANNEL_NAME, scode);
            } else {
                scode = SPUtil.getSP(ctx, Config.KEY_CHANNEL_NAME, DEFAULT_MARKET_CODE);
            }
            // A non-empty result from ReaderApk.init takes precedence over the manifest or stored
            // channel.
            String code = ReaderApk.init(ctx);
            if (!StringUtils.isNull(code)) {
                marketCode = code;
            } else {
                marketCode = scode;
            }
        }
    }

    /** 初始化版本号 */
    public static String initVersionName(Context ctx) {
        if (!StringUtils.isNull(versionName)) {
            return versionName;
        } else {
            versionName = getApkVersionName(ctx);
            // A null version name is returned as null and stays uncached, so the next call
            // retries.
            if (versionName == null) {
                return null;
            } else {
                // 去掉版本号中"_"及其后面的部分
                if (versionName.indexOf("_") >= 0) {
                    // Example: "2.1.0_beta" becomes "2.1.0".
                    versionName = versionName.substring(0, versionName.indexOf("_"));
                }
                return versionName;
            }
        }
    }

    public static void setMarketCode(String code) {
        marketCode = code;
    }

    public static void setMarketCode2(String marketCode) {
        marketCode2 = marketCode;
    }
}
