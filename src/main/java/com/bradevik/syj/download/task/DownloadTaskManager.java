/*
 * Singleton that runs download requests on a fixed pool of 32 threads and tracks what is running.
 * tasks maps each URL to its DownloadTask2 and chunkDownloaders maps it to the list of
 * ChunkDownloaders working on it. Both maps and the DownloadManager reference are static and are
 * replaced whenever the constructor runs. startDownload queues a DownloadTask, which decides
 * whether to start, stop or delete; stopTask and isDownloading read the maps by URL.
 */
package com.bradevik.syj.download.task;

import android.content.Context;
import android.os.Handler;

import com.bradevik.syj.download.callback.DownloadCallbackAdapter;
import com.bradevik.syj.download.model.AppDownloadInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载线程的管理
 * 
 */
public final class DownloadTaskManager {

	ExecutorService executor;
	Context context;
	private static DownloadTaskManager instance;
	
	static Hashtable tasks;
	static DownloadManager manager;
	static Hashtable chunkDownloaders;

	private DownloadTaskManager(Context context) {
		this.context = context;
		// At most 32 tasks and workers run at once; further submissions wait in the pool's queue.
		executor = Executors
				.newFixedThreadPool(32);
		manager = DownloadManager.getInstance(context);
		tasks = new Hashtable();
		chunkDownloaders = new Hashtable();
	}

	public static DownloadTaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTaskManager(context);
		}
		return instance;
	}

	public static Hashtable getTasks() {
		return tasks;
	}
	

	/**
	 * A URL found in neither map is a no-op.
	 */
	public static void stopTask(String url) {

		if (tasks.containsKey(url)) {
			DownloadTask2 task = (DownloadTask2) tasks.get(url);
			task.cancel();
		
		}
		if (chunkDownloaders.containsKey(url)) {
			ArrayList<ChunkDownloader> downloaders = (ArrayList<ChunkDownloader>) chunkDownloaders
					.get(url);
			if (downloaders != null && downloaders.size() > 0) {
				for (int i = 0; i < downloaders.size(); i++) {
					ChunkDownloader downloader = downloaders.get(i);
					// Sets isStop to 1 on each chunk, then the URL's entry is dropped from
					// the map.
					downloader.threadInfo.isStop = 1;
				}
			}
			chunkDownloaders.remove(url);
		}
	}

	/**
	 * Unknown URLs give false, and a task still in the map but cancelled also counts as not
	 * downloading.
	 */
	public static boolean isDownloading(String url) {
		if (tasks.containsKey(url)) {
			DownloadTask2 task = (DownloadTask2) tasks.get(url);
			// Running until it is cancelled.
			return !task.cancelled;
		}
		return false;
	}

	
	
	/**
	 * 开始下载
	 * 
	 * @param downloadInfo
	 * @param handler
	 * @param callback
	 */
	public synchronized void startDownload(AppDownloadInfo downloadInfo,
			Handler handler, DownloadCallbackAdapter callback) {

		// synchronized only serializes queueing; the request runs later on a pool thread, so the
		// call returns at once.
		DownloadTask task = new DownloadTask(this,downloadInfo, handler, callback);
		executor.execute(task);
	}

}
