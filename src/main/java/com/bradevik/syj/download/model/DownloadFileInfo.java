/*
 * Serializable base pairing a local File, a name and a source URL; the range, task and worker
 * models extend it.
 */
package com.bradevik.syj.download.model;

import java.io.File;
import java.io.Serializable;

public class DownloadFileInfo implements Serializable {
    public File file;
    public String name;
    public String url;

    public DownloadFileInfo(File file, String name, String url) {
        this.file=file;
        this.name=name;
        this.url=url;
    }
}
