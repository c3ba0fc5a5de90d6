/*
 * Vibrates the device for a duration or a pattern, but only when the "isNeedVibrate" flag in the
 * default shared preferences allows it (default true). The flag can be read and written, and the
 * static field mirrors the last value read or written.
 */
package com.ff.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class VibrateUtil {

	public static boolean isNeedVibrate = true;
	
	/**
	 * @param milliseconds
	 *            (ms)
	 */
	public static void Vibrate(final Context context, final long milliseconds) {
		// The preference is read again on every call, so a change takes effect on the next
		// vibration.
		if(getIsNeedVibrate(context)){
			Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(milliseconds);
		}
	}

	/**
	 * @param isRepeat
	 *            if isRepeat, repeat from index 1, otherwise -1 (no repeat)
	 */
	public static void Vibrate(final Context context, final long[] pattern, boolean isRepeat) {
		if(getIsNeedVibrate(context)){
			Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// With repeat index 1, the pattern plays once and then loops from its second element
			// until vibration is cancelled.
			vib.vibrate(pattern, isRepeat ? 1 : -1);
		}
	}

	/**
	 * @param context
	 * @return isNeedVibrate
	 */
	public static boolean getIsNeedVibrate(Context context) {
		isNeedVibrate = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"isNeedVibrate", true);
		return isNeedVibrate;
	}

	/**
	 * @param context
	 * @param isNeedVibrate
	 *            true or false
	 */
	public static void setIsNeedVibrate(Context context, boolean isNeedVibrate) {
		VibrateUtil.isNeedVibrate = isNeedVibrate;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("isNeedVibrate", VibrateUtil.isNeedVibrate);
		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}
}
