/*
 * Bridges the SDK's init and login callbacks to four abstract hooks for a subclass. onSuccess
 * passes this same object to the login view, so one instance hears both the init result and the
 * login result.
 */
package com.ff.gamesdk.callback;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.dialog.FFSplashDialog;

import java.util.Map;

/**
 * 注册游戏的回调：初始化成功后在注册的 Activity 上打开登录界面，并把登录结果分发给
 * loginOK（code 0，带 user game id）、loginCancel（-100）或 loginError（其它，带消息）
 */
public abstract class Callback implements FFInitCallback, FFLoginCallback {

	public abstract void loginOK(String auth, Object rawInfo);

	public abstract void loginError(String msg, Object rawInfo);

	public abstract void loginOut(Object rawInfo);

	public abstract void loginCancel(Object rawInfo);

	@Override
	public void onSuccess() {
		FFSDK.ff_loginView(FFSplashDialog.act, this);
	}

	@Override
	public void callback(int code, String msg, Map data) {
		if (code == 0) {
			// On code 0, data must be non-null and must hold a String under "userid". Any other
			// type there throws ClassCastException.
			loginOK((String) data.get("userid"), data);
		} else if (code == -100) {
			loginCancel(data);
		} else {
			loginError(msg, data);
		}
	}
}
