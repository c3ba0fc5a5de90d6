package com.bradevik.syj.download.callback;

/**
 * Single-method listener that reports the bytes a chunk has just written.
 */
public interface DownloadCallback {
     void onDownloaded(int bytes);
}
