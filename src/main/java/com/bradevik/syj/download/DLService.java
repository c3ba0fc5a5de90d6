/*
 * Service that starts installer downloads and forwards their status to the listener registered for
 * each key. onStartCommand reads the serializable DOWN_INFO extra and passes it to
 * onStartDownload, which hands it to the DownloadTaskManager singleton along with a
 * DLServiceListener bound to this service. That listener calls back into onDownloadStatus and
 * updateDownProgress. Those look the key up in FileUtils.cache, which DownloadListener.onClick
 * fills, and post a Message to that listener's handler; a key with no entry is dropped silently.
 */
package com.bradevik.syj.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bradevik.syj.download.model.AppDownloadInfo;
import com.bradevik.syj.download.task.DownloadTaskManager;
import com.bradevik.syj.download.util.FileUtils;

/**
 * 处理安装包下载和提供下载完成后的提示
 * 
 */
public class DLService extends Service {
	private static DLService mDlService;
	final int MESSAGE_DISMISS = 2002;
	public static final int MSG_DOWNLOAD_START = 1004;// 下载开始
	public static final int MSG_DOWNLOAD_ERROR = 1006;// 错误
	public static final int MSG_DOWNLOAD_SUCCESS = 1005;// 下载成功
	public static final int MSG_DOWNLOAD_PERCENTAGE = 1007;// 下载百分比
	final int MSG_DOWNLOAD_RESTART = 1008;// 下载重新开始

	private Handler broadHandler;

	/**
	 * Lazily builds one shared instance with new; it is separate from any instance the system
	 * creates for onStartCommand, so both can exist at once.
	 */
	public static DLService instance() {
		if (null == mDlService) {
			mDlService = new DLService();
		}
		return mDlService;
	}

	public DLService() {
		broadHandler = new DLServiceHandler(this);
	}

	/**
	 * Started by NotificationUtil: the download is begun from the DOWN_INFO extra.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY keeps the system from restarting the service with a null intent after
		// it is killed, but the null check still guards direct calls.
		if (intent != null) {
			onStartDownload(this, (AppDownloadInfo) intent.getSerializableExtra("DOWN_INFO"));
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 下载监听
	 * 
	 * @param downId
	 * @param what
	 * @param arg
	 */
	final void onDownloadStatus(String downId, int what, int arg) {

		// Without a listener registered under downId the status is dropped; msg.what carries the
		// status code and arg1 the extra value, e.g. the total length on success.
		if (null != FileUtils.cache) {
			if (FileUtils.cache.containsKey(downId)) {
				DownloadListener listener = (DownloadListener) FileUtils.cache
						.get(downId);
				Message msg = listener.getmHandler().obtainMessage();
				msg.what = what;
				msg.arg1 = arg;
				listener.getmHandler().sendMessage(msg);
			}
		}

	}

	/**
	 * 进度条监听
	 * 
	 * @param progress
	 * @param totallength
	 * @param downlength
	 * @param callbackid
	 * @param rate
	 */
	final void updateDownProgress(int progress, int totallength,
			int downlength, String callbackid, int rate) {
		Bundle bundle = new Bundle();
		bundle.putString("URL", callbackid);
		bundle.putInt("contentLength", totallength);
		bundle.putInt("downloadLength", downlength);
		bundle.putInt("progress", progress);
		// Negative rates are clamped to 0, and the int rate is stored as a float.
		bundle.putFloat("speed", rate > 0 ? rate : 0);

		if (null != FileUtils.cache) {
			if (FileUtils.cache.containsKey(callbackid)) {
				DownloadListener listener = (DownloadListener) FileUtils.cache
						.get(callbackid);
				Message msg = listener.getmHandler().obtainMessage();
				msg.setData(bundle);
				msg.what = MSG_DOWNLOAD_PERCENTAGE;
				listener.getmHandler().sendMessage(msg);
			}
		}

	}

	public void onStartDownload(Context context, AppDownloadInfo downInfo) {
		// The package-name slot carries the download URL (setDownloading puts mUrl there), which
		// is the key listeners are cached under; it stays empty if the failure happens before it
		// is read.
		String pkName = "";
		try {
			if (downInfo != null) {
				pkName = downInfo.getPackageName();
				DownloadTaskManager.getInstance(context).startDownload(
						downInfo, broadHandler,
						new DLServiceListener(this, context));
			} else {
				// A null request is reported under an empty key, so it reaches a listener only if
				// one was cached under that key.
				onDownloadStatus("", MSG_DOWNLOAD_ERROR, 0);
			}
		} catch (Exception e) {
			onDownloadStatus(pkName, MSG_DOWNLOAD_ERROR, 0);
		}
	}
}
