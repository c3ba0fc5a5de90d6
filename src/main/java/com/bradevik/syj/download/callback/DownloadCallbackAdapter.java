package com.bradevik.syj.download.callback;

import com.bradevik.syj.download.model.DownloadTaskInfo;

import java.io.File;

/**
 * No-op base callbacks, so a subclass overrides only what it needs; by default every failure asks
 * for a retry.
 */
public class DownloadCallbackAdapter{
    public void onProgress(int loadType, int total, int progress, int downSpeed, boolean finished) {

    }

    public void onFinished(File file, DownloadTaskInfo taskInfo, int state) {

    }

    public void onMessage(String label1, String label2) {
    }

    public boolean shouldRetry(int code, String message) {
        return true;
    }

    public void onFailure(int code, String message) {
    }

    public void onEvent(String event, String value) {
    }

    public void onStart(String label1, String label2) {
    }
}
