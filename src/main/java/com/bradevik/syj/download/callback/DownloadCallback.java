package com.bradevik.syj.download.callback;

/**
 * Single-method listener that reports a state code.
 */
public interface DownloadCallback {
     void onStateChanged(int state);
}
