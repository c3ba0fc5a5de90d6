/*
 * Formats byte counts as readable sizes and reads or writes whole text files, turning failures
 * into a default result instead of an exception. readFile and writerFile are both static
 * synchronized, so they share one lock on the class and a read never overlaps a write made through
 * this class in the same process.
 */
package com.ff.gamesdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.text.DecimalFormat;

import org.apache.http.util.EncodingUtils;

/**
 * 文件相关
 */
public class FileUtil {

    /**
     * Log tag for close failures in both file methods.
     */
    private static final String TAG = FileUtil.class.getName();

    /** 转换文件大小 */
    public static String FormetFileSize(long fileS) {
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("#.00");
        // Each branch divides by 1024, 1024² or 1024³ and keeps two decimals; for example 1536
        // gives 1536 / 1024 = 1.5, printed as "1.50K", and 500 gives "500.00B".
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /** 读取文件并返回文件内容 */
    public static synchronized String readFile(String path) {
        File configFile = new File(path);
        String str = "";
        // A missing file is not an error: the read is skipped and the empty string comes back, the
        // same value returned when reading fails.
        if (configFile.exists()) {
            FileInputStream inStream = null;
            try {
                inStream = new FileInputStream(configFile);
                int length = -1;
                byte[] temp = new byte[1024];
                // The bytes are decoded once at the end, so a multi-byte UTF-8 character split
                // across a chunk boundary stays whole.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                while ((length = inStream.read(temp)) != -1) {
                    bytes.write(temp, 0, length);
                }
                str = EncodingUtils.getString(bytes.toByteArray(), "UTF-8");
            } catch (Exception e) {
                str = "";
                e.printStackTrace();
            } finally {
                // Closing in finally releases the handle even after a read error; a close failure
                // is only logged and leaves the text already read unchanged.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (Exception e2) {
                        LogDebugger.error(TAG, "get " + e2.toString());
                    }
                }
            }
        }
        return str;
    }

    /** 写入到文件 */
    public static synchronized boolean writerFile(String path, String text) {
        boolean flag = false;
        Writer fw = null;
        try {
            // Null text writes nothing yet still returns true.
            if (text != null) {
                File file = new File(path);
                File parent = file.getParentFile();
                // A path with no parent directory makes getParentFile return null, so this call
                // throws and the method returns false.
                parent.mkdirs();
                fw = new FileWriter(file);
                fw.write(text);
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e2) {
                    LogDebugger.error(TAG, "put " + e2.toString());
                    // A failed close reports false even though write did not throw, since buffered
                    // text may not have reached the file.
                    flag = false;
                }
            }
        }
        return flag;
    }
}
