/*
 * Works out a channel code for the installed APK by scanning its zip entries for a META-INF marker
 * entry and keeping the text after the last underscore. init is the entry point: it reads the
 * cached code and the APK's last-modified time through SPUtil, and it rescans the archive only
 * when that time differs from the stored one. After a rescan it passes a found code to
 * ManifestUtil and stores the code and timestamp together. Two separate checks test a channel
 * string's characters and length.
 */
package com.ff.gamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ff.gamesdk.config.Config;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ReaderApk implements Const {

    private static final String TAG = "ReaderApk";

    /**
     * Gives a File for a non-empty path, or null when the path is null or empty.
     */
    private static File getApkFile(String apkPath) {
        if (apkPath != null && apkPath.length() > 0) {
            return new File(apkPath);
        } else {
            return null;
        }
    }

    /*
     * 使用读取META-INF方式获得渠道号
     */
    public static String getChannelByUnzip(String path) {

        // The match is a substring test anywhere in the entry name, and the loop stops at the
        // first match in entry order. For an entry named "META-INF/qtchannel_abc" the result is
        // "abc".
        ZipFile zipfile = null;
        String strChannel = "";
        try {
            zipfile = new ZipFile(path);
            Enumeration<?> e = zipfile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();

                if (entryName.indexOf("META-INF/qtchannel") >= 0) {
                    strChannel = entryName;
                    LogDebugger.info(TAG, "found channel " + strChannel);
                    break;
                }

            }

        } catch (IOException e1) {
            e1.printStackTrace();
            // An unreadable archive gives "", so the caller cannot tell a failed read from an APK
            // with no marker entry.
            strChannel = "";
        } finally {
            // Closing in finally releases the zip handle whether the scan found an entry, found
            // none or threw.
            if (zipfile != null)
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // The split uses the last underscore, so "META-INF/qtchannel_a_b" yields "b", and a marker
        // with no underscore yields "".
        int i = strChannel.lastIndexOf("_");
        String rt = "";
        if (i >= 0) {
            rt = strChannel.substring(i + 1);
        }
        return rt;
    }

    public static String init(Context con) {
        String outMarketCode = "";
        if (con == null) {
            return outMarketCode;
        }
        // The cached code is the fallback for every early return and for any exception thrown
        // before the result is replaced.
        outMarketCode = SPUtil.getSP(con, Config.KEY_APK_C2C, "");
        String lastModified = "";
        try {
            // 获取安装apk目录
            ApplicationInfo aInfo = con.getPackageManager().getApplicationInfo("" + con.getPackageName(), 0);
            String resourceDir = aInfo.sourceDir;

            File f = new File(resourceDir);
            if (!f.exists()) {
                return outMarketCode;
            }
            String fileName = f.getName();
            String lastModifiedSP = SPUtil.getSP(con, Config.KEY_APK_MODIFIED_TIME, "");
            LogDebugger.info(TAG, " lastModified " + lastModifiedSP);
            // The time is kept as a decimal string of milliseconds and compared as text with the
            // stored string.
            lastModified = "" + f.lastModified();
            LogDebugger.info(TAG, "file " + fileName + " lastModified " + lastModified);
            // If the stored time matches, the archive is not reopened and the cached code is
            // returned.
            if (lastModifiedSP.equals(lastModified)) {
                return outMarketCode;
            }

            String myapkPath = f.getAbsolutePath();

            long itime = System.currentTimeMillis();
            String outPutCode = "";
            String loadCode = "";
            LogDebugger.info(TAG, "loadChannel  " + loadCode);
            // 无其他渠道来源时沿用已保存的渠道号
            if (StringUtils.isNull(loadCode) || loadCode.startsWith("err")
                    || loadCode.equals(outMarketCode) || loadCode.indexOf("default") >= 0) {
                // Inside this branch the cached code becomes the starting result.
                outPutCode = outMarketCode;
            }

            String outUnzipCode = getChannelByUnzip(myapkPath);
            LogDebugger.info(TAG, "getChannelByUnzip " + outUnzipCode);
            // A non-empty archive code overrides the starting result. For example, if the cache
            // holds "a1" and the archive gives "b2", the result is "b2". If the archive gives "",
            // the starting result stays.
            if (!StringUtils.isNull(outUnzipCode) && !outUnzipCode.equals(outPutCode)) {
                outPutCode = outUnzipCode;
            }

            if (!StringUtils.isNull(outUnzipCode)) {
                // ManifestUtil is updated only when the archive actually held a code, not when the
                // cached value is reused.
                ManifestUtil.setMarketCode(outUnzipCode);
            }

            outMarketCode = outPutCode;
            if (con != null) {
                // Storing the code and the timestamp together lets the next call with an unchanged
                // APK return early at the timestamp check.
                SPUtil.setSP(con, Config.KEY_APK_C2C, outMarketCode);
                SPUtil.setSP(con, Config.KEY_APK_MODIFIED_TIME, lastModified);
            } else {
                ManifestUtil.setMarketCode2(outMarketCode);
            }
            LogDebugger.info(TAG, "获取渠道共用时间：" + (System.currentTimeMillis() - itime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception this holds the cached code, unless the failure came after
        // outMarketCode was reassigned.
        return outMarketCode;
    }

    /**
     * 每个char唯一取值范围为[0-9][a-z][A-Z]和“_”
     */
    public static boolean isChannelCharLegal(String string) {
        // Null gives false. An empty string gives true because the loop never runs, so pair this
        // with the length check. "ab_1" passes and "ab-1" fails.
        boolean r = false;
        if (string != null) {

            int length = string.length();
            for (int i = 0; i < length; i++) {
                char ch = string.charAt(i);
                if (!isCharLegal(ch)) {
                    return r;
                }
            }

            r = true;
        }

        return r;
    }

    /**
     * 渠道长度须为1到16
     */
    public static boolean isChannelLengthLegal(String string) {
        // The accepted length is 1 to 16 chars inclusive, so "" and a 17-char string both fail.
        boolean r = false;
        if (string != null) {

            int length = string.length();
            if (length > 0 && length <= 16) {
                r = true;
            }
        }

        return r;
    }

    /**
     * Only the ASCII ranges count, so accented or other non-ASCII letters are rejected.
     */
    private static boolean isCharLegal(char ch) {

        return (ch >= '0' && ch <= '9')
                || (ch >= 'a' && ch <= 'z')
                || (ch >= 'A' && ch <= 'Z')
                || ch == '_';
    }

}
