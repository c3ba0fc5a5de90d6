/*
 * Handler holding a DLService whose handleMessage only defers to the base Handler, so messages to
 * it change nothing.
 */
package com.bradevik.syj.download;

import android.os.Handler;
import android.os.Message;

final class DLServiceHandler extends Handler {

	final DLService service;

	DLServiceHandler(DLService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

	}
}
