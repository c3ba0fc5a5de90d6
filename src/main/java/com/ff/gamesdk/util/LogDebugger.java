/*
 * Gates Log and Toast on Config.showDebugLog, which is read on every call. println and exception
 * log under the fixed tag FFSDK; info and error take the caller's tag.
 */
package com.ff.gamesdk.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ff.gamesdk.config.Config;

/**
 * The SDK's log: quiet unless Config.showDebugLog.
 */
public class LogDebugger {
	private static final String TAG = "FFSDK";

	public static void println(String msg) {
		if (Config.showDebugLog) {
			// Prefixing "" turns a null message into the text "null" instead of passing null to
			// Log.
			Log.i(TAG, "" + msg);
		}
	}

	public static void info(String tag, String msg) {
		if (Config.showDebugLog) {
			Log.i(tag, "" + msg);
		}
	}

	public static void error(String tag, String msg) {
		if (Config.showDebugLog) {
			Log.e(tag, "" + msg);
		}
	}

	public static void exception(String msg) {
		if (Config.showDebugLog) {
			Log.w(TAG, "" + msg);
		}
	}

	public static void showtoast(Context context, String msg) {
		if (Config.showDebugLog) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
