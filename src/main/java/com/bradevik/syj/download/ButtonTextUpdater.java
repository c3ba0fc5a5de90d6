/*
 * Runnable that hands a fixed text to the listener's setDownButton, posted to the UI thread by
 * updateButtonText.
 */
package com.bradevik.syj.download;

final class ButtonTextUpdater implements Runnable {

	final DownloadListener listener;
	private final String text;

	ButtonTextUpdater(DownloadListener listener, String text) {
		this.listener = listener;
		this.text = text;
	}

	@Override
	public final void run() {
		listener.setDownButton(text);
	}
}
