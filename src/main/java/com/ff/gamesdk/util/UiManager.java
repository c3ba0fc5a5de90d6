package com.ff.gamesdk.util;

import android.app.Activity;

import com.ff.gamesdk.dialog.FFSplashDialog;

public class UiManager {

	/** The game activity that registered the SDK. */
	public static Activity getTopActivity() {
		// Returns whatever FFSplashDialog.act holds, which is null if it was never set.
		return FFSplashDialog.act;
	}
}
