/*
 * No-op defaults for every download listener method, so a subclass overrides only the events it
 * needs.
 */
package com.bradevik.syj.download.callback;

import com.bradevik.syj.download.model.DownloadTaskInfo;

import java.io.File;

public class DownloadCallbackAdapter{
    public void onProgress(int progress, int totalLength, int downloadLength, int downSpeed, boolean cancelled) {

    }

    public void onFinished(File file, DownloadTaskInfo taskInfo, int totalLength) {

    }

    public void onMessage(String fileName, String url) {
    }

    /**
     * By default every failure code and message asks for a retry.
     */
    public boolean shouldRetry(int code, String message) {
        return true;
    }

    public void onFailure(int code, String message) {
    }

    public void onEvent(String url, String location) {
    }

    public void onStart(String url, String location) {
    }
}
