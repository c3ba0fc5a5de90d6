/*
 * A WebChromeClient with default behaviour that keeps a reference to its FFWebDialog.
 */
package com.ff.gamesdk.dialog;

import android.webkit.WebChromeClient;

class MyWebChromeClient extends WebChromeClient {
	final FFWebDialog webDialog;

	MyWebChromeClient(FFWebDialog webDialog) {
		this.webDialog = webDialog;
	}
}
