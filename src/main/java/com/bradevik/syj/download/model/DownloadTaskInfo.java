package com.bradevik.syj.download.model;

import java.io.File;

/**
 * Adds the task metadata to a file download; packageName and versionCode are not set here, so they
 * start as null and 0.
 */
public final class DownloadTaskInfo extends DownloadFileInfo {
    public String packageName;
    public String appType;
    public String appName;
    public String iconUrl;
    public long finishTime;
    public int versionCode;


    public DownloadTaskInfo(File file, String name, String url, String iconUrl, String appName, String appType, long finishTime) {
        super(file,name,url);
        this.iconUrl=iconUrl;
        this.appName=appName;
        this.finishTime=finishTime;
        this.appType=appType;
    }
}
