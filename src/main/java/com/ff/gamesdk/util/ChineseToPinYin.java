/*
 * Converts strings to pinyin initials, full pinyin, or a search key, looking each character up
 * through the shared ChineseToPinyinResource singleton. Every converter first strips all
 * whitespace and returns "#" for null, empty or whitespace-only input. converterToSearch and
 * converterToSpell decide by the first character: an ASCII letter returns the whole string
 * lowercased and any other single-byte character returns "#", so only strings starting with a
 * multi-byte character reach the table. clear releases the singleton and its table; the next
 * conversion builds and loads them again.
 */
package com.ff.gamesdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class ChineseToPinYin {

	private static final String DB_FILE_NAME = "pinyindb/pinyin.txt";

	public static final String TAG = "ChineseToPinYin";

	/**
	 * Does nothing when no table is loaded.
	 */
	public static void clear() {
		if (ChineseToPinyinResource.mInstance != null) {
			ChineseToPinyinResource.mInstance.clear();
		}
	}

	/**
	 * 将传入的字符串翻译成拼音首字母
	 * 
	 * @param context
	 * @param argStr
	 * @return
	 */
	public static String converterToAlphaSpell(Context context, String argStr) {
		if (TextUtils.isEmpty(argStr)) {
			return "#";
		}
		StringBuffer buffer = new StringBuffer();
		String str = argStr.replaceAll("\\s", "");
		if (str.trim().length() == 0) {
			return "#";
		}
		// One letter per character: the pinyin's first letter, a lowercased letter, a digit as is,
		// or '?' for untranslatable characters; e.g. "Ab 1" becomes "ab1".
		char[] srcCharArray = str.toCharArray();
		int srcCharLen = srcCharArray.length;
		ChineseToPinyinResource chineseToPinyinResource = ChineseToPinyinResource.getInstance(context);
		for (int i = 0; i < srcCharLen; i++) {
			String s = chineseToPinyinResource.getHanyuPinyinString(context, srcCharArray[i]);
			buffer.append(s.charAt(0));
		}
		return buffer.toString();
	}

	/**
	 * 检索用
	 * 
	 * @param context
	 * @param argStr
	 * @return
	 */
	public static String converterToSearch(Context context, String argStr) {
		if (TextUtils.isEmpty(argStr)) {
			return "#";
		}
		StringBuffer buffer = new StringBuffer();
		String str = argStr.replaceAll("\\s", "");
		if (TextUtils.getTrimmedLength(str) == 0) {
			return "#";
		}

		// 处理英文
		try {
			// A single UTF-8 byte means the first character is ASCII; A–Z or a–z returns the whole
			// string lowercased, while a digit or punctuation start returns "#".
			byte[] bytes = String.valueOf(str.charAt(0)).getBytes("utf8");
			if (1 == bytes.length) {
				if ((bytes[0] >= 65 && bytes[0] <= 90) || (bytes[0] >= 97 && bytes[0] <= 122)) {
					return str.toLowerCase();
				} else {
					return "#";
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		StringBuffer pinyin = new StringBuffer();
		char[] srcCharArray = str.toCharArray();
		int srcCharLen = srcCharArray.length;
		ChineseToPinyinResource chineseToPinyinResource = ChineseToPinyinResource.getInstance(context);
		for (int i = 0; i < srcCharLen; i++) {
			String s = chineseToPinyinResource.getHanyuPinyinString(context, srcCharArray[i]);
			pinyin.append(s);
			buffer.append(s.charAt(0));
		}
		// The key is the initials, an underscore, then the full pinyin; e.g. two characters whose
		// table entries read zhong and guo give "zg_zhongguo".
		buffer.append('_').append(pinyin);
		return buffer.toString();
	}

	/**
	 * 将传入的字符串翻译成拼音
	 * 
	 * @param context
	 * @param argStr
	 * @return
	 */
	public static String converterToSpell(Context context, String argStr) {
		if (TextUtils.isEmpty(argStr)) {
			return "#";
		}
		String spell = "";
		String str = argStr.replaceAll("\\s", "");
		if (str.trim().length() == 0) {
			return "#";
		}

		// 处理英文
		try {
			byte[] bytes = String.valueOf(str.charAt(0)).getBytes("utf8");
			if (1 == bytes.length) {
				if ((bytes[0] >= 65 && bytes[0] <= 90) || (bytes[0] >= 97 && bytes[0] <= 122)) {
					return str.toLowerCase();
				} else {
					return "#";
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Full pinyin is joined with no separator; letters and digits after a multi-byte first
		// character pass through, lowercased.
		char[] srcCharArray = str.toCharArray();

		int srcCharLen = srcCharArray.length;
		ChineseToPinyinResource chineseToPinyinResource = ChineseToPinyinResource.getInstance(context);
		for (int i = 0; i < srcCharLen; i++) {
			spell += chineseToPinyinResource.getHanyuPinyinString(context, srcCharArray[i]);
		}

		return spell;
	}

	public static String getAlphaSpell(Context context, String argStr) {
		if (TextUtils.isEmpty(argStr)) {
			return "#";
		}
		String str = argStr.replaceAll("\\s", "");
		if (str.trim().length() == 0) {
			return "#";
		}
		// Returns only the initial of the first non-whitespace character, including for ASCII
		// starts, or "?" when it cannot be translated.
		char[] srcCharArray = str.toCharArray();
		char ch = srcCharArray[0];
		String s = ChineseToPinyinResource.getInstance(context).getHanyuPinyinString(context, ch);
		return String.valueOf(s.charAt(0));
	}
}
