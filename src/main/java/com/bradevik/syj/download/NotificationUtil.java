/*
 * Starts DLService with the download info stored as the serializable DOWN_INFO extra, the key
 * onStartCommand reads to begin the download.
 */
package com.bradevik.syj.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradevik.syj.download.model.AppDownloadInfo;

public final class NotificationUtil {

	public static void notificationForDLAPK(Context context,
			String headText, AppDownloadInfo downloadInfo) {
		Intent intent = new Intent(context, DLService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("DOWN_INFO", downloadInfo);
		intent.putExtras(bundle);
		context.startService(intent);
	}

}
