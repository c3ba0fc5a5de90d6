package com.ff.gamesdk.callback;

/** Told when ff_registerGame has finished. */
public interface FFInitCallback {
	/**
	 * Callback's version of this opens the login view.
	 */
	public void onSuccess();
}
