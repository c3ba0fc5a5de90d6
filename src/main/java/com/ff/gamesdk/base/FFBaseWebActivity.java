package com.ff.gamesdk.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.StringUtils;

/**
 * Base for the SDK's web screens: initData sets url (and title), then the page is loaded in the
 * layout's web view (ff_web_show) with this activity as its "ffsdk" script interface.
 */
public class FFBaseWebActivity extends FFBaseActivity {
	/**
	 * Both start empty. The title is applied only if initData sets it to something other than
	 * empty or "null".
	 */
	public String url = "";
	public String title = "";
	public WebView mWebView;

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs before title and url are read, so a subclass has to set them there.
		initData();
		if (!StringUtils.isNull(title)) {
			setTitle(title);
		}
		// The layout must contain ff_web_show, or the next line throws on a null view.
		mWebView = (WebView) findViewById(getRId("ff_web_show"));
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Page scripts reach this activity's @JavascriptInterface methods, such as ff_closeWeb,
		// under the name ffsdk.
		mWebView.addJavascriptInterface(this, "ffsdk");
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to a
		// browser.
		mWebView.setWebViewClient(new WebViewClient());
		LogDebugger.info(TAG, "load " + url);
		mWebView.loadUrl(url);
	}

	/** Sets url and title before the page loads. */
	public void initData() {
	}

	/** The URL as it is loaded; a subclass adds what its pages need. */
	public String addUrlSuffix(String url) {
		return url;
	}

	@JavascriptInterface
	public void ff_closeWeb() {
		finish();
	}

	/** Calls the page's script function name with json as its argument. */
	public void callJs(String name, String json) {
		if (mWebView != null) {
			// json is inserted as raw script text, so it must already be a valid expression, e.g.
			// an object literal.
			mWebView.loadUrl("javascript:" + name + "(" + json + ");");
		}
	}

	@Override
	protected void doBack() {
		// Back walks the page history first and finishes only when none is left.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
}
