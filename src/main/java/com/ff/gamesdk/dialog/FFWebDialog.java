/*
 * Shows a URL in a dialog-hosted WebView with JavaScript enabled, and exposes the dialog to the
 * page as the "ffsdk" JavaScript object. Through it the page can copy text, close, go back,
 * refresh, switch account, read and write the auto-login preference, read phone info, and open
 * URLs in the browser or in FFWebActivity. The close, back and refresh bridge calls only post
 * messages, because bridge methods run on a WebView background thread. onHandleMessage then
 * performs these actions, but drops every message unless the static hasShowDialog flag is set.
 * MyWebViewClient and MyWebChromeClient receive this dialog so they can post progress messages and
 * reach its views.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.activity.FFWebActivity;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.PhoneUtils;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;

public class FFWebDialog extends FFBaseDialog {
	private static final String TAG = "FFWebDialog";
	/**
	 * Message codes read by onHandleMessage. MESSAGE_DISMISS is also sent by the back key and by
	 * ff_closeWeb.
	 */
	final int MSG_START_LOAD = 200;
	final int MSG_GO_BACK = 201;
	final int MSG_REFRESH = 202;
	final int MESSAGE_DISMISS = 203;
	final int MESSAGE_LOAD_URL = 204;

	MyWebChromeClient mMyWebChromeClient;
	MyWebViewClient mMyWebViewClient;
	Activity act;
	WebView mWebView;
	ScrollView ff_scroll_web;

	private String url = "";
	/**
	 * Static gate shared by all instances: show() sets it, and onHandleMessage requires it.
	 */
	public static boolean hasShowDialog = false;

	public FFWebDialog(Activity context, int theme, String cbUrl) {
		super(context, theme);
		act = context;
		url = cbUrl;
		setOwnerActivity(context);
		// Tapping outside closes the dialog through Dialog's own cancel, without going through
		// MESSAGE_DISMISS.
		setCanceledOnTouchOutside(true);
	}

	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Steps back in the WebView history when possible. With no history left, it closes the dialog
	 * by posting MESSAGE_DISMISS.
	 */
	public void doGoBack() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			ff_closeWeb();
		}
	}

	public void doRefresh() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	/**
	 * Returns false only if getting the clipboard service or setting the text throws. It uses the
	 * older android.text.ClipboardManager.
	 */
	@JavascriptInterface
	public boolean ff_clipboard(String copyText) {
		boolean ret = true;
		try {
			ClipboardManager clipboard = (ClipboardManager) act
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(copyText);
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	@JavascriptInterface
	public void ff_closeWeb() {
		sendMessage(MESSAGE_DISMISS);
	}

	@JavascriptInterface
	public void ff_goBack() {
		sendMessage(MSG_GO_BACK);
	}

	@JavascriptInterface
	public void ff_refresh() {
		sendMessage(MSG_REFRESH);
	}

	/**
	 * Unlike the other bridge actions, this calls FFSDK directly on the bridge thread instead of
	 * posting a message.
	 */
	@JavascriptInterface
	public void ff_switchAccount() {
		FFSDK.ff_switchAccount(act);
	}

	protected int getColorId(String name) {
		return ResourceUtil.getColorId(act, name);
	}

	protected int getDrawableId(String name) {
		return ResourceUtil.getDrawableId(act, name);
	}

	protected int getId(String name) {
		return ResourceUtil.getId(act, name);
	}

	/**
	 * Defaults to true when the preference has never been stored.
	 */
	@JavascriptInterface
	public boolean getIsAutoLogin() {
		boolean isAuto = SPUtil.getSP(act,
				Config.KEY_IS_AUTO_LOGIN, true);
		LogDebugger.println("getIsAutoLogin " + isAuto);
		return isAuto;
	}

	protected int getLayoutId(String name) {
		return ResourceUtil.getLayoutId(act, name);
	}
	
	@JavascriptInterface
	public String getPhoneInfo() {
		return PhoneUtils.getPhoneInfo(act);
	}

	protected int getStringId(String name) {
		return ResourceUtil.getStringId(act, name);
	}

	protected int getStyleId(String name) {
		return ResourceUtil.getStyleId(act, name);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The bridge and both clients are attached before loadUrl, so the first page already sees
		// window.ffsdk and its progress events.
		setContentView(getLayoutId("ff_dialog_web"));
		initWH(getContext());
		mWebView = (WebView) findViewById(getId("ff_web_show"));
		mWebView.setBackgroundColor(0); // 透明背景
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false); // 不保存密码
		webSettings.setSaveFormData(false); // 不保存表单数据
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认使用缓存
		webSettings.setDomStorageEnabled(true);
		if (act != null) {
			// The same files-dir "/webcache" path is used for both the database and the app cache.
			String cacheDirPath = act.getFilesDir()
					.getAbsolutePath() + "/webcache";
			webSettings.setDatabasePath(cacheDirPath);
			webSettings.setAppCachePath(cacheDirPath);
			webSettings.setAppCacheEnabled(true);
		}
		mWebView.addJavascriptInterface(this, "ffsdk");
		mMyWebViewClient = new MyWebViewClient(this);
		mWebView.setWebViewClient(mMyWebViewClient);
		mMyWebChromeClient = new MyWebChromeClient(this);
		mWebView.setWebChromeClient(mMyWebChromeClient);
		mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
		mWebView.setVerticalScrollBarEnabled(false);// 垂直不显示小方块
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(false);
		mWebView.loadUrl(url);
		// Looked up after loadUrl, which is why MyWebViewClient null-checks it before scrolling.
		ff_scroll_web = (ScrollView) findViewById(getId("ff_scroll_web"));
	}

	@Override
	protected void onHandleMessage(android.os.Message msg) {
		// All codes, including dismiss, are dropped while the flag is false.
		if (!hasShowDialog)
			return;

		switch (msg.what) {
		case MSG_START_LOAD:
			if (mWebView != null) {
				mWebView.loadUrl(url);
			}
			break;
		case MSG_GO_BACK:
			// 返回
			doGoBack();
			break;
		case MSG_REFRESH:
			// 刷新
			doRefresh();
			break;
		case MESSAGE_DISMISS: {
			// The progress indicator is removed before dismissing, so it does not outlive the
			// dialog.
			sendMessage(REMOVE_PROGRESS);
			dismiss();
		}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Back always closes the dialog rather than navigating history; in-page back is reached
		// only through ff_goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendMessage(MESSAGE_DISMISS);
			isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	/**
	 * A bad URL or a missing handler activity only prints a stack trace.
	 */
	@JavascriptInterface
	public void openBrowser(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			act.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the URL to FFWebActivity under the "url" extra.
	 */
	@JavascriptInterface
	public void openFFWeb(String url) {
		try {
			Intent intent = new Intent(act, FFWebActivity.class);
			intent.putExtra("url", url);
			act.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void setIsAutoLogin(boolean isAuto) {
		LogDebugger.println("setIsAutoLogin " + isAuto);
		SPUtil.setSP(act, Config.KEY_IS_AUTO_LOGIN, isAuto);
	}

	@Override
	public void show() {
		LogDebugger.println("FFWebDialog hasShowDialog=" + hasShowDialog);
		if (!hasShowDialog) {
			hasShowDialog = true;

			// Exceptions from showing are swallowed, and hasShowDialog stays true even if the
			// window never appeared.
			try {
				super.show();
			} catch (Exception e) {
			}
		} else {
			dismiss();
		}
	}

}
