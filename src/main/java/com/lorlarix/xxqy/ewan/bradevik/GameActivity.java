/*
 * Adds to the engine activity. onCreate runs AppConfig.init after the engine's own setup.
 * openWebView lays a full-size web view over the engine's frame layout. onActivityResult passes
 * RESULT_OK results for request codes 181 to 183 to the create_avatar handler.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity over the engine's: it holds the script bridge, shows a web view over the
 * game view, and hands the avatar flow's activity results to the create_avatar handler.
 */
public class GameActivity extends Cocos2dxActivity {
	protected AppInterface appInterface;
	public boolean is_open_jpush = true;
	private WebView _webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.init(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void openWebView(String url) {
		// Closing first keeps at most one web view in the layout. Without it, a second open would
		// leave the earlier view attached and undestroyed.
		closeWebView();
		_webView = new WebView(this);
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.setWebViewClient(new GameWebViewClient());
		mFrameLayout.addView(_webView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		_webView.loadUrl(url);
	}

	public void closeWebView() {
		if (_webView != null) {
			mFrameLayout.removeView(_webView);
			// The view is detached before destroy, and the field is then nulled, so a second close
			// does nothing.
			_webView.destroy();
			_webView = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// The cast assumes create_avatar still maps to HandleCreateAvatar. Another handler there
		// would throw ClassCastException, which the catch below does not cover.
		HandleCreateAvatar avatar = (HandleCreateAvatar) AppInterface.getHandler("create_avatar");
		try {
			// Codes 181 and 182 go to onTakePhoto and 183 goes to onCropAvatar. Any other code is
			// ignored, and a handler's exception is only printed.
			if (requestCode == 181 || requestCode == 182) {
				avatar.onTakePhoto(appInterface, data);
			} else if (requestCode == 183) {
				avatar.onCropAvatar(appInterface, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
