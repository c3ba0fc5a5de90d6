/*
 * Runnable holding a DownloadListener, posted to the UI thread by pauseDownload.
 */
package com.bradevik.syj.download;

final class PauseRunnable implements Runnable {

    final DownloadListener listener;

    PauseRunnable(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
    }
}
