package com.ff.gamesdk.util;

import java.security.MessageDigest;

public class MD5Util {

	/** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; "" for null. */
	public static String md5(String str) {
		if (str == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Adding 0x100 forces three hex digits, and dropping the first keeps any leading
				// zero. Byte 0x0a gives "10a", then "0a".
				hex.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
			}
			return hex.toString();
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
			return "";
		}
	}
}
