/*
 * Click handler that starts or installs one app download and relays its status to a
 * caller-supplied Handler. onClick registers the listener in FileUtils.cache under its URL, which
 * is how DLService finds mHandler to post start, progress, success and error messages.
 * clickListener then installs the finished file if a finished record exists for the URL. Otherwise
 * it packs the fields into an AppDownloadInfo and hands it to the shared DLService.
 */
package com.bradevik.syj.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.bradevik.syj.download.db.TaskFinishInfoDao;
import com.bradevik.syj.download.model.AppDownloadInfo;
import com.bradevik.syj.download.util.DownloadDirectory;
import com.bradevik.syj.download.util.DownloadPlaceholder;
import com.bradevik.syj.download.util.FileUtils;

import java.io.Serializable;

public class DownloadListener implements View.OnClickListener, Serializable {
    private Context mContext;
    private String mUrl, iconUrl, appName, mSavePath;
    private Handler mHandler;
    private DownloadDirectory mFileUtil;
    private String packageName;
    private String position;
    private int mProgress;
    private DownloadPlaceholder mUtils;
    private Handler updateButtonHandler = new ListenerHandler(this);
    /**
     * Sent as the progress slot of AppDownloadInfo, which DownloadTask reads as its status (4
     * stops, 32 deletes); this private field is only read here, so it holds 0.
     */
    private int isStop;

    public int getmProgress() {
        return mProgress;
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
    }

    public void setPackagername(String packageName) {
        this.packageName = packageName;
    }

    /**
     * iconUrl and appName start empty; only iconUrl has a setter.
     */
    public DownloadListener(Context context, String durl, String mSavePath, Handler handler) {
        this.mHandler = handler;
        this.mUrl = durl;
        this.iconUrl = "";
        this.appName = "";
        this.mSavePath = mSavePath;
        this.mContext = context;
        this.mFileUtil = new DownloadDirectory(context);
    }

    public void setPosition(String position) {
        this.position = position;
    }

    private void sendBroad(Context context, String packagerName) {
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the first listener for a URL is registered; a later listener for the same URL
            // gets no status messages while the first stays cached.
            if (!FileUtils.cache.containsKey(mUrl)) {
                FileUtils.cache.put(mUrl, this);
            }
            // The start message reaches mHandler only when the clicked view is a Button; other
            // views go straight to clickListener.
            if (v instanceof Button) {
                Message message = mHandler.obtainMessage();
                message.what = DLService.MSG_DOWNLOAD_START;
                mHandler.sendMessage(message);
            }
            clickListener(v, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDownProgress(final Intent intent) {

        Message msg = new Message();
        // getExtras returns null for an intent without extras; the resulting failure on putString
        // is absorbed by the catch, and nothing is sent.
        Bundle bundle = intent.getExtras();

        try {
            // Message code 3 carries the intent's extras plus the positionUrl key.
            msg.what = 3;
            bundle.putString("positionUrl", position);
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateDownFinish() {
        Message msg = new Message();
        msg.what = 5;
        mHandler.sendMessage(msg);
    }

    /**
     * The stored context must be an Activity for the cast; the text is applied on its UI thread.
     */
    public void updateButtonText(final String text) {

        ((Activity) getmContext()).runOnUiThread(new ButtonTextUpdater(this, text));

    }

    public void pauseDownload(String packagerName) {

        ((Activity) getmContext()).runOnUiThread(new PauseRunnable(this));

    }

    public void checkUpdatePending() {

    }

    public void downloadUrlNotFount(String packagerName) {

        ((Activity) getmContext()).runOnUiThread(new UrlNotFoundRunnable(this));

    }

    public void setDownButton(String text) {

    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void clickListener(View v, Context context) {

        TaskFinishInfoDao packageDao;
        packageDao = new TaskFinishInfoDao(context);

        // A finished record means the file is already on disk: it is installed and success is
        // reported instead of downloading again.
        if (packageDao.query(mUrl) != null) {
            FileUtils.installApk(packageDao.query(mUrl).file, context);
            mHandler.sendEmptyMessage(DLService.MSG_DOWNLOAD_SUCCESS);
        } else {

            setDownloading(context);
        }

    }

    public void setDownloading(Context context) {
        // Fields go into slots whose names differ from their use: packageName holds the URL, label
        // the download directory, downloadUrl the icon URL, versionName the app name, progress the
        // stop status, and savePath the value DownloadTask uses as its channel in the file name.
        AppDownloadInfo downInfo = new AppDownloadInfo();
        downInfo.setPackageName(mUrl);
        downInfo.setLabel(mFileUtil.getDownloadDir());
        downInfo.setDownloadUrl(iconUrl);
        downInfo.setVersionName(appName);
        downInfo.setProgress(isStop);
        downInfo.setSavePath(mSavePath);
        // Goes through DLService.instance() rather than a started service, passing this listener's
        // context.
        DLService.instance().onStartDownload(this.mContext,
                downInfo);
    }
}
