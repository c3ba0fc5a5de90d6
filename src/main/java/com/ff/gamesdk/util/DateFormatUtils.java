package com.ff.gamesdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {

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

		long time = StringUtils.str2Long(timeStamp, 0);
		if (time > 0) {
			String result = "";
			long ctime = System.currentTimeMillis() / 1000;
			long time2 = ctime - time;
			if (time2 < 1) {
				result = "刚刚";
			} else if (time2 < 60)
				result = time2 + "秒前";
			else if (time2 < 60 * 60)
				result = time2 / 60 + "分钟前";
			else if (time2 < 60 * 60 * 24)
				result = time2 / (60 * 60) + "小时前";
			else {
				result = time2 / (60 * 60 * 24) + "天前";
			}
			return result;
		}
		return "";
	}

	public static String getDateStr(String formatStr, long date) {
		String str = "";
		try {
			Date tDate = new Date(date);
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
			int firstXiegang = dateString.indexOf("-");
			if (firstXiegang > 0) {
				int y = StringUtils.str2Int(dateString.substring(0, firstXiegang), -1);
				firstXiegang = firstXiegang + 1;
				int lastXiegang = dateString.indexOf("-", firstXiegang);
				if (lastXiegang > firstXiegang) {
					int m = StringUtils.str2Int(dateString.substring(firstXiegang, lastXiegang), -1) - 1;
					int d = StringUtils.str2Int(dateString.substring(lastXiegang + 1), -1);
					// Calendar months are zero-based, so January is 0
					if (y > 0 && m >= 0 && d > 0) {
						date = Calendar.getInstance();
						date.set(y, m, d);
					}
				}
			}
		}
		if (date == null) {
			date = Calendar.getInstance();
		}
		return date;
	}
}
