/*
 * Static file helpers. sha256 turns UTF-8 text into a 64-character lowercase hex digest.
 * installApk hands an existing APK to the system installer. formatFileSize renders a byte count
 * given as text in B, KB or MB with two decimals.
 */
package com.bradevik.syj.download.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public final class FileUtils {
    public static Map cache = new HashMap();

    public static String sha256(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(text.getBytes("UTF-8"));
        byte[] bytes = digest.digest();
        String hex = "";
        // Adding 256 forces three hex digits, so substring(1) keeps a leading zero: byte 0x0A
        // becomes 266, which is "10a" and gives "0a".
        for (int i = 0; i < bytes.length; i++) {
            // two lowercase hex digits per byte
            hex = hex + Integer.toString((bytes[i] & 255) + 256, 16).substring(1);
        }
        return hex;
    }

    public static void installApk(File file, Context context) {
        // A null or missing file does nothing and reports nothing.
        if (file != null && file.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // From Android 7 on the installer gets the file through ApkProvider, with leave to read it.
            intent.setDataAndType(Build.VERSION.SDK_INT >= 24 ? ApkProvider.uriFor(context, file) : Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
    }

    public static String formatFileSize(String size) {
        String result;
        try {
            // Null or non-numeric input throws and yields "0B"; "2048" gives "2.00KB" and
            // "1572864" gives "1.50MB".
            float bytes = Float.parseFloat(size.trim());
            // The pattern keeps at least one integer digit and exactly two decimals, so 0.5 prints
            // as "0.50".
            DecimalFormat format = new DecimalFormat("##0.00");
            if (bytes >= 1048576.0F) {
                result = format.format(bytes / 1024.0F / 1024.0F) + "MB";
            } else if (bytes >= 1024.0F && bytes < 1048576.0F) {
                result = format.format(bytes / 1024.0F) + "KB";
            } else {
                result = format.format(bytes) + "B";
            }
        } catch (Exception e) {
            result = "0B";
        }

        return result;
    }
}
