package com.ff.gamesdk.base;

/**
 * The code, message and data of a pay answer from a pay page's script.
 */
final class PayResultModel {

	final FFBasePayWebActivity activity;
	final String code;
	final String msg;
	final String data;

	/**
	 * Keeps the activity that got the answer, together with the answer's three fields as they
	 * arrived.
	 */
	PayResultModel(FFBasePayWebActivity activity, String code, String msg, String data) {
		this.activity = activity;
		this.code = code;
		this.msg = msg;
		this.data = data;
	}
}
