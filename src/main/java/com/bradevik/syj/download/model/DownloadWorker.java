package com.bradevik.syj.download.model;

import android.os.Handler;

import java.io.File;
import java.io.Serializable;

/**
 * One download task: startPos bytes of endPos are done, isStop is its saved state; the Handler
 * field is not Serializable, so serializing an instance with a handler set throws.
 */
public final class DownloadWorker extends DownloadFileInfo implements Serializable {
    public int startPos;
    public int endPos;
    public String iconUrl;
    public String appName;
    public int isStop;
    public Handler handler;

    public DownloadWorker(File file, String name, String url, int startPos, int endPos, String iconUrl, String appName, int isStop, Handler handler) {
        super(file,name,url);
        this.startPos=startPos;
        this.endPos=endPos;
        this.iconUrl=iconUrl;
        this.appName=appName;
        this.isStop=isStop;
        this.handler=handler;
    }
}
