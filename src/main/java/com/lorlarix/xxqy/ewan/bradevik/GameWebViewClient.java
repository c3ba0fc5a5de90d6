/*
 * Keeps link navigation inside the same WebView, reloading every non-null URL except those
 * containing tel:, which are dropped.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class GameWebViewClient extends WebViewClient {
	@Override 	
	public boolean shouldOverrideUrlLoading(WebView view, String url) 	
	{
		if (url != null) {
			if (url.indexOf("tel:") < 0) { // 过滤掉tel协议
			    view.loadUrl(url);// 加载新的url
			}
		}

		return true;

	}
}
