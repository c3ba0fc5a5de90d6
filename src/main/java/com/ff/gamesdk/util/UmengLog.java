package com.ff.gamesdk.util;

import android.content.Context;

/** Event names of the SDK's statistics; an event is logged. */
public class UmengLog {
	public static final String FF_ad_shake_dialog_toast = "FF_ad_shake_dialog_toast";

	public static void onEvent(Context context, String event) {
		// Events go only to the debug log, so nothing is recorded without Config.showDebugLog.
		LogDebugger.info("UmengLog", event);
	}
}
