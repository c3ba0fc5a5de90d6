/*
 * Runnable holding a DownloadListener, posted to the UI thread by downloadUrlNotFount.
 */
package com.bradevik.syj.download;

final class UrlNotFoundRunnable implements Runnable {

	final DownloadListener listener;

	UrlNotFoundRunnable(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
	}
}
