/*
 * A WebViewClient for FFWebDialog that turns page start, finish and error events into the dialog's
 * SHOW_PROGRESS and REMOVE_PROGRESS messages. It scrolls the dialog's ScrollView back to the top
 * when a page finishes. It replaces failed loads with an inline timeout notice and refuses pages
 * with SSL errors. It also routes link clicks: same-host http(s) links load in place, and
 * everything else is handed to an Android intent.
 */
package com.ff.gamesdk.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.util.LogDebugger;

import java.net.URLDecoder;

class MyWebViewClient extends WebViewClient {
	final FFWebDialog webDialog;

	MyWebViewClient(FFWebDialog webDialog) {
		this.webDialog = webDialog;
	}

	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (webDialog.ff_scroll_web != null) {
			webDialog.ff_scroll_web.scrollTo(0, 0);
		}
		webDialog.sendMessage(FFBaseDialog.REMOVE_PROGRESS);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		LogDebugger.info("FFWebDialog", "onPageStarted " + url);
		webDialog.sendMessage(FFBaseDialog.SHOW_PROGRESS);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		webDialog.sendMessage(FFBaseDialog.REMOVE_PROGRESS);
		// The error notice is loaded into the dialog's own WebView, replacing the failed page.
		webDialog.mWebView
				.loadData(
						"<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>",
						"text/html; charset=UTF-8", "UTF-8");
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel(); // 证书校验失败时不加载
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// Only the page's own site stays in this view with the ffsdk bridge; other sites open in
		// the browser.
		String host = Uri.parse("" + view.getUrl()).getHost();
		if ((url.startsWith("http:") || url.startsWith("https:")) && uri.getHost() != null
				&& uri.getHost().equalsIgnoreCase(host)) {
			view.loadUrl(url);
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// For "sms:123?body=hi%20there", parms is ["sms:123", "hi%20there"]. That becomes
				// an ACTION_SENDTO to sms:123 with sms_body "hi there".
				String[] parms = url.split("\\?body=");// 处理本地连接
				if (scheme.equalsIgnoreCase("sms") && parms.length > 1) {// 发信息
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(parms[0]));
					intent.putExtra("sms_body",URLDecoder.decode(parms[1]));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				// Any exception, such as no activity to handle the intent, is swallowed and the
				// click does nothing.
				view.getContext().startActivity(intent);
			} catch (Exception e) {
			}
		}
		// Always returns true, so the WebView never follows a link by itself; every navigation
		// goes through the branches above.
		return true;
	}
}
