/*
 * Holds the pinyin table read from the pinyindb/pinyin.txt asset, one line per character code
 * counted from CHINESE_UNICODE_START_OFFSET, and maps single chars to pinyin. The table sits
 * behind a static SoftReference, so the garbage collector may reclaim it under memory pressure;
 * getHanyuPinyinString then reloads it from the asset. getInstance creates the singleton, whose
 * constructor loads the table, and clear drops both so the next getInstance reloads.
 */
package com.ff.gamesdk.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

class ChineseToPinyinResource {

	private static SoftReference mUnicodeToHanyuPinyinTable = null;

	/**
	 * Code of the first table character; line i of the asset belongs to the character with code
	 * CHINESE_UNICODE_START_OFFSET + i, the same start as the 0x4E00 range check.
	 */
	private static final int CHINESE_UNICODE_START_OFFSET = 19968;

	private static final int CHINESE_UNICODE_END_OFFSET = 40869;

	/**
	 * if mInstance is null this means the data has been recycled
	 */
	static ChineseToPinyinResource mInstance = null;

	private ChineseToPinyinResource(Context context) {
		loadPinYinData(context);
	}

	final void clear() {
		if (mUnicodeToHanyuPinyinTable != null) {
			mUnicodeToHanyuPinyinTable.clear();
			mUnicodeToHanyuPinyinTable = null;
			mInstance = null;
		}
	}

	/**
	 * 得到拼音后调用返回结果。英文字母和数字返回本身（大写转小写），无法翻译的字符返回"?"，不会返回null
	 * 
	 * @param context
	 * @param argChar
	 * @return
	 */
	final String getHanyuPinyinString(Context context, char argChar) {
		// Starting from an empty array makes an encoding failure fall through to "?".
		byte[] bytes = new byte[0];
		try {
			bytes = String.valueOf(argChar).getBytes("utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// One UTF-8 byte means ASCII: uppercase letters are lowercased, lowercase letters and
		// digits returned as is, and other ASCII falls to "?".
		if (bytes.length == 1) {
			// 处理大写英文
			if (bytes[0] >= 65 && bytes[0] <= 90) {
				return String.valueOf(argChar).toLowerCase();
			} else {
				if ((bytes[0] >= 97 && bytes[0] <= 122) || (bytes[0] >= 48 && bytes[0] <= 57)) {
					return String.valueOf(argChar);
				}
			}
		} else if (bytes.length > 1 && (argChar >= 0x4E00 && argChar <= 0x9FA5)) {
			// 中文字符作翻译
			if (mUnicodeToHanyuPinyinTable == null){
				// The reference is null only after clear(), so an instance still held by a caller
				// then answers "?" for every Chinese character.
				return "?";
			}
			ArrayList list = (ArrayList) mUnicodeToHanyuPinyinTable.get();
			// get() returns null once the collector has cleared the soft reference; loadPinYinData
			// rereads the asset and installs a new reference.
			if (list == null) {
				list = loadPinYinData(context);
			}
			// e.g. 0x4E01 gives offset 1, the second line; characters past the table's last line
			// fall through to "?".
			int offset = argChar - CHINESE_UNICODE_START_OFFSET;
			if (offset < list.size()) {
				// A line may list several readings separated by commas; only the first is
				// returned.
				String[] pinyin = ((String) list.get(offset)).split(",");
				return pinyin[0];
			}
		}
		// 这一步出现的情况是特殊字符或者其他语言字符
		return "?";
	}

	/**
	 * Synchronized so concurrent first calls create and load a single shared instance.
	 */
	public static synchronized ChineseToPinyinResource getInstance(Context context) {
		if (mInstance != null) {
			return mInstance;
		} else {
			mInstance = new ChineseToPinyinResource(context);
			return mInstance;
		}

	}

	/**
	 * To load the resource to the memory
	 * 
	 * @return list The lines of the pinyin table, indexed by the unicode
	 *         number of the chinese character minus CHINESE_UNICODE_START_OFFSET.
	 */
	private ArrayList loadPinYinData(Context context) {
		// The SoftReference is installed before reading; if an IOException occurs the list keeps
		// the lines read so far, and an empty list makes every Chinese lookup answer "?".
		ArrayList list = new ArrayList();
		mUnicodeToHanyuPinyinTable = new SoftReference(list);
		try {
			InputStream is = context.getAssets().open("pinyindb/pinyin.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			String s = reader.readLine();
			while (s != null) {
				list.add(s);
				s = reader.readLine();
			}

			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

}
