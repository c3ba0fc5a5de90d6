package com.ff.gamesdk.util;

import android.app.Activity;
import android.content.Intent;

public class maUtil {

	/** Asks the app to open the ranking named by action. */
	public static void ShowRank(Activity activity, String action) {
		if (activity != null && !StringUtils.isNull(action)) {
			// The action is sent as a broadcast inside this app. A null activity or an empty
			// action sends nothing.
			BroadcastUtil.sendBroadcast(activity, new Intent(action));
		}
	}
}
