package com.ff.gamesdk.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtil {

	/** Sent inside the app's own package only. */
	public static void sendBroadcast(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		// Limits delivery to this app's receivers. This changes the caller's intent object itself.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
