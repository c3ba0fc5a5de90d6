package com.bradevik.syj.download.model;

import java.io.File;

/**
 * Adds the task metadata to a file download; md5 and retryCount are not set here, so they start as
 * null and 0.
 */
public final class DownloadTaskInfo extends DownloadFileInfo {
    public String md5;
    public String versionCode;
    public String channel;
    public String appId;
    public long totalSize;
    public int retryCount;


    public DownloadTaskInfo(File file, String name, String url, String appId, String channel, String versionCode, long totalSize) {
        super(file,name,url);
        this.appId=appId;
        this.channel=channel;
        this.totalSize=totalSize;
        this.versionCode=versionCode;
    }
}
