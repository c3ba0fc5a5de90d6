package com.bradevik.syj.download.model;

import android.os.Handler;

import java.io.File;
import java.io.Serializable;

/**
 * One download segment from startPos to endPos; the Handler field is not Serializable, so
 * serializing an instance with a handler set throws.
 */
public final class DownloadWorker extends DownloadFileInfo implements Serializable {
    public int startPos;
    public int endPos;
    public String tag;
    public String url2;
    public int index;
    public Handler handler;

    public DownloadWorker(File file, String name, String url, int startPos, int endPos, String tag, String url2, int index, Handler handler) {
        super(file,name,url);
        this.startPos=startPos;
        this.endPos=endPos;
        this.tag=tag;
        this.url2=url2;
        this.index=index;
        this.handler=handler;
    }
}
