/*
 * Every result, whatever its code, message or data, ends in onLogout. Nothing in this class calls
 * onSwitchSuccess.
 */
package com.ff.gamesdk.callback;

import com.ff.gamesdk.model.FFAccountModel;

import java.util.Map;

/**
 * 切换账号的回调：ff_switchAccount 的结果到 onLogout
 */
public abstract class FFSwitchAccountCallback implements FFCallback {

	public abstract void onSwitchSuccess(FFAccountModel accountModel);

	public abstract void onLogout();

	@Override
	public void callback(int code, String msg, Map data) {
		onLogout();
	}
}
