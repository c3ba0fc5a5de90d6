/*
 * Builds and hands out the download folder path. The constructor sets two static fields, a storage
 * root and an app subfolder, and creates both folders. getDownloadDir only joins them, so before
 * any instance is built it returns text starting with "nullnull". buildApkFileName derives a file
 * name from a URL and channel, and createDownloadFile makes the folder and an empty file.
 */
package com.bradevik.syj.download.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class DownloadDirectory {
    private static String rootDir;
    private static String appDir;
    private static final String logTag = DownloadDirectory.class.getName();

    public DownloadDirectory(Context context) {
        // The system root is the fallback unless external storage reports the "mounted" state.
        rootDir = Environment.getRootDirectory() + File.separator;

        if (Environment.getExternalStorageState().equals("mounted")) {
            rootDir = Environment.getExternalStorageDirectory() + File.separator;
        }

        appDir = "Android/data/" + context.getPackageName() + File.separator;

        File dir = new File(rootDir + appDir);
        boolean result;
        if (!dir.exists()) {
            // mkdir makes only the last level, so a missing parent makes it fail, and that is just
            // logged as false.
            result = dir.mkdir();
            Log.i(logTag, String.valueOf(result));
        }

        dir = new File(rootDir + appDir + "QQL_SDK_DOWN");
        if (!dir.exists()) {
            result = dir.mkdir();
            Log.i(logTag, String.valueOf(result));
        }

    }

    public static String getDownloadDir() {
        return rootDir + appDir + "QQL_SDK_DOWN";
    }

    public static String buildApkFileName(String url, String channel) {
        String fileName = "qqlsyj.apk";

        try {
            if (url.contains("appid")) {
                String param = url.substring(url.lastIndexOf("appid"));
                fileName = param.replace("=", "_").replace("&", "_") + ".apk";
            }

            if (!TextUtils.isEmpty(channel)) {
                fileName = channel + "_" + fileName;
            }
        } catch (Exception e) {
            fileName = "qqlsyj.apk";
        }

        return fileName;
    }

    public static File createDownloadFile(String rootDirectory, String fileName) {
        File root = new File(rootDirectory);
        if (!root.exists()) {
            root.mkdirs();
        }

        File file = new File(root, fileName);
        if (!file.exists()) {
            try {
                // A failed create is only printed, and the File is still returned, so its path may
                // not exist.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }
}
