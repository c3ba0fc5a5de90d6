/*
 * URL-encodes text as UTF-8, spaces becoming "+"; null gives "", and if encoding throws the input
 * is returned unchanged.
 */
package com.ff.gamesdk.util;

import java.net.URLEncoder;

public class EncoderUtil {

	/**
	 * 将字符串编码一次
	 * 
	 * <p>
	 * 一次UTF-8转码
	 * 
	 * @param str
	 * @return
	 */
	public static String encode(String str) {
		if (str == null)
			str = "";
		else {
			try {
				str = URLEncoder.encode(str, "UTF-8");
			} catch (Exception e) {
				LogDebugger.exception(e.getMessage());
			}
		}
		return str;
	}

}
