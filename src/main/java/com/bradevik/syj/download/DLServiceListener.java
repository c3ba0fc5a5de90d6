/*
 * Download callback that turns task events into DLService status messages and cleans up finished
 * or deleted tasks. onMessage has to arrive before progress or completion, since it records the
 * URL that onProgress and onFinished use as the listener key. onStart and onFailure instead key
 * their errors by the value passed to them. onFinished rewrites the finished-task record with
 * package data read from the archive, reports success and installs the stored file. onEvent wipes
 * the URL's chunk rows, running task and task row.
 */
package com.bradevik.syj.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bradevik.syj.download.callback.DownloadCallbackAdapter;
import com.bradevik.syj.download.db.TaskFinishInfoDao;
import com.bradevik.syj.download.model.DownloadTaskInfo;
import com.bradevik.syj.download.task.DownloadManager;
import com.bradevik.syj.download.task.DownloadTaskManager;
import com.bradevik.syj.download.util.FileUtils;

import java.io.File;

final class DLServiceListener extends DownloadCallbackAdapter {

	final DLService service;
	private final Context context;
	/**
	 * Set by onMessage; until then it is null.
	 */
	private String downloadUrl;

	DLServiceListener(DLService service, Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public final void onProgress(int progress, int totalLength,
			int downloadLength, int rate, boolean cancelled) {
		// A cancelled task sends nothing, whether or not it is still downloading, since the next
		// check needs !cancelled.
		if (cancelled && DownloadTaskManager.getInstance(context).isDownloading(downloadUrl))
			return;
		if (!cancelled)
			service.updateDownProgress(progress, totalLength,
					downloadLength, downloadUrl, rate);

	}

	@Override
	public final void onFinished(File file, DownloadTaskInfo info,int totalLength) {
		TaskFinishInfoDao packageDao;
		packageDao = new TaskFinishInfoDao(context);
		packageDao.query(info.name);
		// Removes any earlier finished record stored under info.name before the fresh one is
		// inserted below.
		packageDao.deleteByUrl(info.name);
		if (file != null && file.exists()) {
			// Reads package name and version code from the downloaded archive;
			// getPackageArchiveInfo returns null for a file it cannot parse, and then info keeps
			// its old values.
			PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
			if (null != packageInfo) {
				info.packageName = packageInfo.packageName;
				info.versionCode = packageInfo.versionCode;
			}
		}
		packageDao.insert(info);
		service.onDownloadStatus(downloadUrl, DLService.MSG_DOWNLOAD_SUCCESS,totalLength);
		// Installs the file of the record stored under downloadUrl, read back from the database
		// after the insert.
		FileUtils
		.installApk(packageDao.query(downloadUrl).file, context);
	}

	@Override
	public final void onMessage(String fileName, String url) {
		super.onMessage(fileName, url);
		this.downloadUrl = url;
		service.onDownloadStatus(downloadUrl, DLService.MSG_DOWNLOAD_START, 0);
	}

	@Override
	public final boolean shouldRetry(int errCode, String arg) {
		return super.shouldRetry(errCode, arg);
	}

	@Override
	public final void onFailure(int errCode, String arg) {
		super.onFailure(errCode, arg);
		// The error is keyed by arg, which on DownloadTask's I/O-failure path is the URL.
		service.onDownloadStatus(arg, DLService.MSG_DOWNLOAD_ERROR, 0);
	}

	@Override
	public final void onEvent(String url, String location) {
		super.onEvent(url, location);

		// Order matters: stopTask cancels the running task only while it is still in the task map,
		// so the map entry is removed after it, and the chunk and task rows are deleted around
		// them.
		DownloadManager.getInstance(context).deleteEntry(url);
		DownloadTaskManager.getInstance(context).stopTask(url);
		DownloadTaskManager.getInstance(context).getTasks().remove(url);
		DownloadManager.getInstance(context).removeTask(url);
	}

	@Override
	public final void onStart(String url, String location) {
		super.onStart(url, location);
		// A 404 is reported as MSG_DOWNLOAD_ERROR through onStart, keyed by the URL, since it comes
		// before onMessage.
		service.onDownloadStatus(url, DLService.MSG_DOWNLOAD_ERROR, 0);

	}

}
