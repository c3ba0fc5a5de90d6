/*
 * Process-wide store for download state, wrapping DAOs for task rows keyed by URL, chunk rows
 * keyed by id or URL, and finished-task records. Every public method is synchronized on the single
 * instance, so database calls made through it run one at a time. getInstance builds the instance
 * from the first Context passed and ignores later ones.
 */
package com.bradevik.syj.download.task;

import android.content.Context;

import com.bradevik.syj.download.db.TaskFinishInfoDao;
import com.bradevik.syj.download.db.TaskInfoDao;
import com.bradevik.syj.download.db.ThreadInfoDao;
import com.bradevik.syj.download.model.DownloadRange;
import com.bradevik.syj.download.model.DownloadWorker;

import java.util.List;

/** 独立下载线程的DB控制
 * 
 */
public final class DownloadManager {


	private static DownloadManager instance = null;
	private TaskInfoDao taskDao;
	private ThreadInfoDao entryDao;
	private TaskFinishInfoDao packageDao;

	private DownloadManager(Context context) {
		taskDao = new TaskInfoDao(context);
		entryDao = new ThreadInfoDao(context);
		packageDao = new TaskFinishInfoDao(context);
	}

	public static DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	public synchronized void addTask(DownloadWorker task) {
		taskDao.insert(task);
	}

	public synchronized void addEntry(DownloadRange entry) {
		entryDao.insert(entry);
	}

	public synchronized void removeTask(String url) {
		taskDao.deleteByUrl(url);
	}

	/**
	 * Casts the DAO result to DownloadWorker, the type addTask stores.
	 */
	public synchronized DownloadWorker getTask(String url) {
		return (DownloadWorker) taskDao.query(url);
	}

	public synchronized void updateTask(DownloadWorker task) {
		taskDao.update(task);
	}

	public synchronized void updateEntry(DownloadRange entry) {
		entryDao.update(entry);
	}

	public synchronized void removeEntry(String id) {
		entryDao.deleteById(id);
	}

	/**
	 * Removes every chunk row of a URL, whereas removeEntry removes a single row by id.
	 */
	public synchronized void deleteEntry(String url) {
		entryDao.deleteByUrl(url);
	}

	public synchronized DownloadRange getEntry(String id) {
		return (DownloadRange) entryDao.queryById(id);
	}

	/**
	 * Raw List of the chunk rows stored for the URL.
	 */
	public synchronized List  getEntries(String url) {

		return entryDao.queryListByUrl(url);
	}
}
