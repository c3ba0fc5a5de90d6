package com.lorlarix.xxqy.ewan.bradevik;

import android.app.Activity;

import java.io.File;

/**
 * Avatar size constants plus a cache path; init sets EXTERNAL_CACHE_DIR to files/cache/ beside the
 * external files folder and creates it, leaving it empty if that folder is null.
 */
public class AppConfig {
	// 普通大小
	static final int AVATAR_SMALL_SIZE = 64;
	// 高清大小
	static final int AVATAR_LARGE_SIZE = 256;
	
	static String EXTERNAL_CACHE_DIR = "";
	
	static void init(Activity activity) {
		try {
			EXTERNAL_CACHE_DIR = activity.getExternalFilesDir(null).getParent()+"/files/cache/";
			File file = new File(EXTERNAL_CACHE_DIR);
			file.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
