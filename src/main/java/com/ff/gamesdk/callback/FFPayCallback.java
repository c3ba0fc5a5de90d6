/*
 * Receives a payment's outcome. Both methods get the context, code, message and data.
 */
package com.ff.gamesdk.callback;

import android.content.Context;

public interface FFPayCallback {
	public void onPaySuccess(Context context, String code, String msg, String data);

	public void onPayFailed(Context context, String code, String msg, String data);
}
