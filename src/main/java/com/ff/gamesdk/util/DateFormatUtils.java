/*
 * Date helpers: a zodiac-style sign lookup by month and day, a relative "time ago" label for a
 * Unix timestamp in seconds, formatting of epoch milliseconds or a Calendar, and parsing of a
 * year-month-day string into a Calendar. Formatting catches exceptions and returns "", and parsing
 * falls back to the current time instead of failing.
 */
package com.ff.gamesdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {

	/**
	 * Day of each month, January first, on which the next sign begins; days before it still belong
	 * to the previous month's sign.
	 */
	private final static int[] constellationEdgeDay = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };

	/**
     * date to constellation
	 * 
	 * @param date
	 * @param cs
	 * @return
	 */
	public static String date2Constellation(Calendar date, String[] cs) {
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);
		// e.g. January 10: month 0 and 10 < 20, so month becomes -1 and cs[11] is returned, while
		// January 25 returns cs[0]; cs needs 12 entries, cs[i] being the sign that starts in month
		// i.
		if (day < constellationEdgeDay[month]) {
			month = month - 1;
		}
		if (month >= 0) {
			return (cs[month]);
		}
		return (cs[11]);
	}

	/**
	 * 传入时间距离现在
	 * 
	 * @param timeStamp
	 * @return String
	 */
	public static String getDTime(String timeStamp) {

		// timeStamp is in seconds, compared with currentTimeMillis()/1000; a value str2Long turns
		// into 0 or less gives "".
		long time = StringUtils.str2Long(timeStamp, 0);
		if (time > 0) {
			String result = "";
			long ctime = System.currentTimeMillis() / 1000;
			long elapsed = ctime - time;
			// A future timestamp gives a negative elapsed time and also reads 刚刚; e.g. 7200 s ago
			// gives 2小时前 and 90000 s gives 1天前.
			if (elapsed < 1) {
				result = "刚刚";
			} else if (elapsed < 60)
				result = elapsed + "秒前";
			else if (elapsed < 60 * 60)
				result = elapsed / 60 + "分钟前";
			else if (elapsed < 60 * 60 * 24)
				result = elapsed / (60 * 60) + "小时前";
			else {
				result = elapsed / (60 * 60 * 24) + "天前";
			}
			return result;
		}
		return "";
	}

	public static String getDateStr(String formatStr, long date) {
		String str = "";
		try {
			Date tDate = new Date(date);
			// A SimpleDateFormat is built on each call with the default locale and time zone; an
			// invalid pattern is caught and yields "".
			SimpleDateFormat df = new SimpleDateFormat(formatStr);
			str = df.format(tDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String getDateStr(Calendar calendar) {
		String str = "";
		try {
			Date date = calendar.getTime();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			str = df.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static Calendar getString2Calendar(String dateString) {
		Calendar date = null;
		if (!StringUtils.isNull(dateString)) {
			// Splits on the first two dashes; everything after the second dash is parsed as the
			// day.
			int firstDash = dateString.indexOf("-");
			if (firstDash > 0) {
				int y = StringUtils.str2Int(dateString.substring(0, firstDash), -1);
				firstDash = firstDash + 1;
				int lastDash = dateString.indexOf("-", firstDash);
				if (lastDash > firstDash) {
					int m = StringUtils.str2Int(dateString.substring(firstDash, lastDash), -1) - 1;
					int d = StringUtils.str2Int(dateString.substring(lastDash + 1), -1);
					// Calendar months are zero-based, so January is 0
					if (y > 0 && m >= 0 && d > 0) {
						date = Calendar.getInstance();
						// set keeps the current time of day, and the lenient Calendar rolls an
						// overlarge day such as 31 in a 30-day month into the next month.
						date.set(y, m, d);
					}
				}
			}
		}
		// Null input, missing dashes or a non-positive part fall back to the current date and
		// time.
		if (date == null) {
			date = Calendar.getInstance();
		}
		return date;
	}
}
