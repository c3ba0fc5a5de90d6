package com.lorlarix.xxqy.ewan.bradevik;

import java.io.File;

public class AppHelper {


    /**
     * Deletes the contents of a directory recursively.
     *
     * @param path directory to clear
     * @param del  whether the directory itself is deleted afterwards
     * @return true when everything was deleted
     */
    public static boolean delDirectory(String path, boolean del) {
        // Stops at the first entry that cannot be deleted and returns false, leaving the entries
        // already deleted gone.
        boolean result = false;
        try {
            File dirFile = new File(path);
            if (dirFile.exists() && dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                // listFiles can return null on an I/O error; the NullPointerException is caught
                // and gives false.
                for (int i = 0; i < files.length; i++) {
                    boolean deleted;
                    if (files[i].isFile()) {
                        deleted = files[i].delete();
                    } else {
                        deleted = delDirectory(files[i].getAbsolutePath(), true);
                    }

                    if (!deleted) {
                        return result;
                    }
                }

                // With del false an emptied directory counts as success while the directory itself
                // is kept.
                result = del ? dirFile.delete() : true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
