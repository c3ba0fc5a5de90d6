package com.bradevik.syj.download.model;

import java.io.File;
import java.io.Serializable;

/**
 * Describes one byte range of a file; threadIndex is not set by the constructor and starts at 0.
 */
public final class DownloadRange extends DownloadFileInfo implements Serializable {
    public int threadIndex;
    public int startOffset;
    public int endOffset;
    public String filePath;
    public int status;

    public DownloadRange(File file, String name, String url, int startOffset, int endOffset, String filePath, int status) {
        super(file,name,url);
        this.startOffset=startOffset;
        this.endOffset=endOffset;
        this.filePath=filePath;
        this.status=status;
    }
}
