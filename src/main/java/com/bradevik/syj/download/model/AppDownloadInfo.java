/*
 * Serializable holder for one app download, with its label, version name, package name, source
 * URL, local save path and an int progress, each read and written through plain accessors.
 */
package com.bradevik.syj.download.model;

import java.io.Serializable;

public final class AppDownloadInfo implements Serializable {
	private String versionName;
	private String label;
	private String downloadUrl;
	private String packageName;
	/**
	 * Progress is kept exactly as set; nothing here bounds or clamps it.
	 */
	private int progress;
	/**
	 * Save path is independent of downloadUrl; no accessor derives one from the other.
	 */
	private String savePath;

	public final String getSavePath() {
		return this.savePath;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public final String getVersionName() {
		return this.versionName;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getDownloadUrl() {
		return this.downloadUrl;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final int getProgress() {
		return this.progress;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getPackageName() {
		return this.packageName;
	}

}
