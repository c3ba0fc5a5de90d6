/*
 * Holds the SDK's fixed constants and its SDK id. `init` fills the id from a raw resource called
 * "sdkid" when `StringUtils.isNull` reports the static field as unset, and it returns whichever id
 * is in place afterwards.
 */
package com.ff.gamesdk;

import android.content.Context;

import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.util.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SDKConfig {
    public static final String SDK_VERSION = "1.1.6";
    public static String SDK_ID = "<SDK_ID>";

    public static final String SDK_FILE = "sdkid";

    public static final String FAFA_DOMAIN = "open.sdk-vendor.example";
    /**
     * Built once, when the class loads, from `Config.WEB_DOMAIN`.
     */
    public static final String SDK_PAY_MANAGE_URL = Config.WEB_DOMAIN + "/web/manage";

    // Falls back to the id stored in res/raw/sdkid when no id is set
    public static String init(Context context) {
        if (StringUtils.isNull(SDK_ID)) {
            // `getIdentifier` returns 0 when no raw resource with this name exists.
            // `openRawResource(0)` then throws, the catch below prints it, and `SDK_ID` keeps its
            // previous value.
            int ResId = context.getResources().getIdentifier(SDK_FILE, "raw", context.getPackageName());
            try (InputStream inputStream = context.getResources().openRawResource(ResId)) {
                InputStreamReader inputReader = new InputStreamReader(inputStream);
                BufferedReader bufReader = new BufferedReader(inputReader);
                // Only the first line is read. An empty file makes `readLine` return null, so
                // `SDK_ID` can come back null.
                SDK_ID = bufReader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return SDK_ID;
    }
}
