/*
 * Handler holding a DownloadListener; its handleMessage only calls the base Handler, so messages
 * change nothing.
 */
package com.bradevik.syj.download;

import android.os.Handler;
import android.os.Message;

final class ListenerHandler extends Handler {

	final DownloadListener listener;

	ListenerHandler(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
