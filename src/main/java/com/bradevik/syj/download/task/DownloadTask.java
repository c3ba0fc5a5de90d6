/*
 * Runnable that decides how to handle one download request on the manager's thread pool. run
 * probes the URL without following redirects, taking a 301 or 302 Location header as the real
 * location. It reports a 404 through onStart and status 32 through onEvent, and otherwise passes
 * on to logicDownload. That either resumes or creates a DownloadWorker and queues a DownloadTask2
 * for it, or for status 4 saves the stopped state and stops the task. An IOException stops the
 * task, drops it from the map and reports failure 16.
 */
package com.bradevik.syj.download.task;

import android.os.Handler;

import com.bradevik.syj.download.http.HttpHeader;
import com.bradevik.syj.download.callback.DownloadCallbackAdapter;
import com.bradevik.syj.download.model.AppDownloadInfo;
import com.bradevik.syj.download.model.DownloadWorker;
import com.bradevik.syj.download.util.DownloadDirectory;
import com.bradevik.syj.download.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

final class DownloadTask implements Runnable {

	private String url;
	private String savePath;
	private String iconUrl;
	private String appName;
	final DownloadTaskManager manager;
	private int status;
	private Handler handler;
	private String channel;
	private DownloadCallbackAdapter callback;

	/**
	 * AppDownloadInfo slots are read by position, not name: packageName is the URL, label the save
	 * directory, progress the status and savePath the channel.
	 */
	DownloadTask(DownloadTaskManager manager,  AppDownloadInfo downInfo,
			Handler handler, DownloadCallbackAdapter callback) {
		this.manager = manager;
		this.url = downInfo.getPackageName();
		this.savePath = downInfo.getLabel();
		this.callback = callback;
		this.iconUrl = downInfo.getDownloadUrl();
		this.appName = downInfo.getVersionName();
		this.status = downInfo.getProgress();
		this.channel = downInfo.getSavePath();
		this.handler = handler;
	}

	/**
	 * 移除线程池
	 */
	private void removeTaskAndNotify() {
		manager.stopTask(url);
		// Removal comes after stopTask, which needs the map entry to cancel the running
		// DownloadTask2.
		DownloadTaskManager.tasks.remove(url);
		if (callback != null) {
			// Code 16 with the URL signals that the task was removed after an I/O failure.
			callback.onFailure(16, url);
		}
	}

	private void logicDownload(String location) {
		// 已经处在下载队列中了，那么就不要再下载了。
		if (!manager.tasks.containsKey(url)) {
			// A stored record lets the download resume from its saved startPos and endPos.
			DownloadWorker task = manager.manager.getTask(url);
			String fileName = DownloadDirectory.buildApkFileName(url, channel)
					.replace("/", "");
			if (callback != null) {
				callback.onMessage(fileName, url);
			}
			File file = new File(savePath, fileName);
			// 此处要判断下载记录是否为空或者此路径的文件是否存在
			if (task == null || !file.exists()) {
				// Without a record both positions start at 0; with a record but no file, the saved
				// positions are reused on a newly created file.
				int startPos = 0, endPos = 0;

				if (task != null) {
					startPos = task.startPos;
					endPos = task.endPos;
				}
				task = new DownloadWorker(DownloadDirectory.createDownloadFile(savePath, fileName), url, location, startPos, endPos,
						iconUrl, appName, status ,handler);
			}
			// The request's status overrides the stored one, whether the worker was loaded or
			// newly built.
			task.isStop = status;
			// 停止下载
			if (status == 4) {
				task.isStop = 4 ;
				// The stopped state is persisted before the task is stopped, so the stored record
				// shows it as stopped.
				manager.manager.updateTask(task);
				manager.stopTask(url);
				return;
			}
			// The worker shares the fixed pool with this task.
			manager.executor.execute(new DownloadTask2(manager,task, callback));
			return;
		} 
		// The URL is already queued, so only a stop request acts on it; any other request is
		// rejected and the running download goes on.
		if (status == 4 ) {
			DownloadWorker task = manager.manager.getTask(url);
			if (task != null) {
				task.isStop = 4 ;
				manager.manager.updateTask(task);
				manager.stopTask(url);
			}
		} 
	}

	@Override
	public void run() {
		HttpURLConnection con = null;
		try {
			String location = url;
			con = NetworkUtils.openHttpConnection(url);
			// Redirects are not followed, so a 301 or 302 stays visible and its Location header
			// becomes the download location; other codes, including 200, keep the original URL.
			con.setInstanceFollowRedirects(false);
			con.setRequestProperty(HttpHeader.REFERER.value, url);
			if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
					|| con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
				location = con.getHeaderField(HttpHeader.LOCATION.value);
			}
			// A 404 ends the request before any record or file is touched.
			if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				if (callback != null) {
					callback.onStart(url, location);
				}
				return;
			}
			// 删除下载
			if (status == 32) {
				if (callback != null) {
					callback.onEvent(url, location);
				}
				return;
			}
			logicDownload(location);

		} catch (IOException e) {
			e.printStackTrace();
			removeTaskAndNotify();
		} finally {
			// disconnect runs on every path, including the early returns and the I/O failure.
			if (con != null) {
				con.disconnect();
			}
		}

	}

}
