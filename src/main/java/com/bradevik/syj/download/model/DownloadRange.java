package com.bradevik.syj.download.model;

import java.io.File;
import java.io.Serializable;

/**
 * Describes one byte range of a file, saved under its chunk id; isStop is not set by the constructor
 * and starts at 0.
 */
public final class DownloadRange extends DownloadFileInfo implements Serializable {
    public int isStop;
    public int startOffset;
    public int endOffset;
    public String id;
    public int progress;

    public DownloadRange(File file, String name, String url, int startOffset, int endOffset, String id, int progress) {
        super(file,name,url);
        this.startOffset=startOffset;
        this.endOffset=endOffset;
        this.id=id;
        this.progress=progress;
    }
}
