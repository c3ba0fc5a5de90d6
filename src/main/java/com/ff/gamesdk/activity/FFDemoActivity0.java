/*
 * Demo start screen. One second after creation it registers the game with `FFSDK` in landscape
 * mode. A successful login opens `FFDemoActivity1`. A login error switches account and retries the
 * registration a second later, and a logout also retries. A cancel, or the back key, calls
 * `ff_outView`. All retries go through `mHandler`, which reacts only to `REGISTER_GAME`.
 */
package com.ff.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.mibetia.supersdk.R;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.Callback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.util.LogDebugger;

public class FFDemoActivity0 extends Activity {

	final int REGISTER_GAME = 2000;

	/**
	 * The handler is built without a `Looper`, so it binds to the thread that creates the
	 * activity, and each registration runs there.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER_GAME:
				FFSDK.ff_registerGame(FFDemoActivity0.this, "<APP_ID>",
						FFSDK.SCREEN_LANDSCAPE, new com.ff.gamesdk.callback.Callback() {
							@Override
							public void loginOK(String auth, Object rawInfo) {
								LogDebugger.println("CallBack loginOK " + auth);
								startActivity(new Intent(FFDemoActivity0.this,
										FFDemoActivity1.class));
							}

							@Override
							public void loginError(String msg, Object rawInfo) {
								LogDebugger.showtoast(
										FFDemoActivity0.this.getApplicationContext(),
										"登录失败：" + msg);
								FFSDK.ff_switchAccount(FFDemoActivity0.this);

								// Each error schedules another registration 1000 ms later, so the
								// cycle continues for as long as logins keep failing.
								FFDemoActivity0.this.sendMessageDelayed(
										REGISTER_GAME, 1000);

							}

							@Override
							public void loginOut(Object rawInfo) {
								LogDebugger.println("CallBack loginOut ");
								FFDemoActivity0.this.sendMessageDelayed(
										REGISTER_GAME, 1000);
							}

							@Override
							public void loginCancel(Object rawInfo) {
								LogDebugger.println("USER CANCEL");
								FFSDK.ff_outView(FFDemoActivity0.this, null);
							}
						});
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FFSDK.ff_outView(this, null);
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Config.showDebugLog = true;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// `requestWindowFeature` has to be called before any content is added, so it stays ahead
		// of `setContentView` below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ewan_supersdk_suspension_window_left_view);
		// Registration waits 1000 ms after the layout is set rather than running inside
		// `onCreate`.
		sendMessageDelayed(REGISTER_GAME, 1000);
	}

	/**
	 * Takes a pooled message carrying only `what` from `mHandler` and posts it after `delayMillis`
	 * milliseconds.
	 */
	protected final void sendMessageDelayed(int what, long delayMillis) {
		this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(what),
				delayMillis);
	}

}
