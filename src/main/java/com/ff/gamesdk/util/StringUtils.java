package com.ff.gamesdk.util;

public class StringUtils {

	/** null, "" and the text "null" count as empty. */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0 || str.equals("null");
	}

	/** With trim, text of only blanks counts as empty too. */
	public static boolean isNull(String str, boolean trim) {
		// The trim check runs only after isNull(str) fails, so str is never null by then.
		return isNull(str) || (trim && isNull(str.trim()));
	}

	public static int str2Int(String str, int defValue) {
		try {
			// Surrounding blanks are allowed. Null, non-numeric or out-of-range text returns
			// defValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static long str2Long(String str, long defValue) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}
}
