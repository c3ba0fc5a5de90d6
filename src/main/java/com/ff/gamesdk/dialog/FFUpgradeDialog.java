/*
 * Shows a dialog that cannot be cancelled, with the content and version strings. Tapping the plate
 * hands downloadURL to a DownloadListener. That listener's messages reach the main-looper handler,
 * which updates the bar, the percent text and the downloaded/total sizes. The static hasShowDialog
 * lets only the first show() in the process display; each later dialog dismisses itself. The
 * static act is set by every constructor and read by onCreate for resource lookups, so it holds
 * the activity of the most recently built dialog.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevik.syj.download.DLService;
import com.bradevik.syj.download.DownloadListener;
import com.bradevik.syj.download.util.FileUtils;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;

/**
 * 升级弹框：显示新版本，点击后下载安装包并安装
 */
public class FFUpgradeDialog extends FFBaseDialog {

	/**
	 * Set by the first successful show(), and never cleared anywhere in this class.
	 */
	public static boolean hasShowDialog = false;
	public static Activity act;
	private final String downloadURL;
	private final String content;
	private final String versionCode;
	TextView ff_upgrade_size;
	TextView ff_upgrade_pre;
	ProgressBar ff_upgrade_progress;

	public FFUpgradeDialog(Activity context, int theme, String downloadURL, String content, String versionCode) {
		super(context, theme);
		// Overwrites the shared activity reference, which onCreate then uses for all view and
		// resource lookups.
		act = context;
		setOwnerActivity(context);
		this.downloadURL = downloadURL;
		this.content = content;
		this.versionCode = versionCode;
	}

	/** Shows the download library's progress; the library installs the package itself. */
	private final Handler progressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DLService.MSG_DOWNLOAD_PERCENTAGE:
				Bundle data = msg.getData();
				// The counts arrive as ints in the message's Bundle. progress is used directly as
				// the bar value and the percent text.
				showProgress(data.getInt("progress"), data.getInt("downloadLength"), data.getInt("contentLength"));
				break;
			case DLService.MSG_DOWNLOAD_SUCCESS:
				// On success the bar is forced to 100 and the size line is cleared, replacing the
				// "0B/0B" text that showProgress just wrote.
				showProgress(100, 0, 0);
				ff_upgrade_size.setText("");
				break;
			case DLService.MSG_DOWNLOAD_ERROR:
				onNetworkError();
				break;
			default:
				break;
			}
		}
	};

	private void showProgress(int percent, int downloaded, int total) {
		ff_upgrade_progress.setProgress(percent);
		ff_upgrade_pre.setText(percent + "%");
		// formatFileSize takes a string, hence the "" + conversion. For example, 1536 of 2097152
		// bytes shows as 1.50KB/2.00MB.
		ff_upgrade_size.setText(FileUtils.formatFileSize("" + downloaded) + "/" + FileUtils.formatFileSize("" + total));
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		View v = factory.inflate(ResourceUtil.getLayoutId(act, "ff_dialog_upgrade"), null);
		super.setContentView(v);
		initWarpWH(act);
		((TextView) v.findViewById(ResourceUtil.getId(act, "ff_upgrade_title"))).setText(content);
		((TextView) v.findViewById(ResourceUtil.getId(act, "ff_upgrade_ver"))).setText(versionCode);
		ff_upgrade_size = (TextView) v.findViewById(ResourceUtil.getId(act, "ff_upgrade_size"));
		// The size line shows the ff_string_upgrade_tap string until the first progress message
		// replaces it.
		ff_upgrade_size.setText(ResourceUtil.getStringId(act, "ff_string_upgrade_tap"));
		ff_upgrade_pre = (TextView) v.findViewById(ResourceUtil.getId(act, "ff_upgrade_pre"));
		ff_upgrade_progress = (ProgressBar) v.findViewById(ResourceUtil.getId(act, "ff_upgrade_progress"));
		v.findViewById(ResourceUtil.getId(act, "ff_upgrade_plate"))
				.setOnClickListener(new DownloadListener(act, downloadURL, "", progressHandler));
		setCancelable(false); // 升级不能取消
	}

	@Override
	public void show() {
		LogDebugger.println("FFUpgradeDialog hasShowDialog=" + hasShowDialog);
		// Only the first dialog in the process is shown. Any later instance dismisses itself, so
		// callers may call show() every time.
		if (!hasShowDialog) {
			hasShowDialog = true;
			super.show();
		} else {
			dismiss();
		}
	}
}
