/*
 * Bridges script login requests to the platform SDK and reports openid and token back through
 * jsonCallback under the same function name with an empty key. A pending account switch, recorded
 * in static AppActivity fields by onSwitchAccountSuccess, is answered from those fields without
 * calling the SDK; otherwise the SDK login is started. Switch and abnormal-state notices send
 * call_agent_logout to script.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.util.Log;

import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperPlatform;

import org.json.JSONException;
import org.json.JSONObject;

class HandleAgentLogin implements IHandler {
	/**
	 * Written on the UI thread and read by the queued GL runnable, which serializes whatever
	 * object the field holds when it runs.
	 */
	public JSONObject json;
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		app._activity.runOnUiThread(new Runnable() {
			public void run() {
				if(AppActivity.switch_tf){
					try {
						json = new JSONObject();
						json.put("openid", AppActivity.openid);
						json.put("token", AppActivity.token);
						AppInterface.getActivity().runOnGLThread(new Runnable(){
							public void run(){
								AppInterface.jsonCallback(fun, "", json.toString());// openid 和 token 传回客户端
							}		
						});
						// Clearing the flag makes the next login call go to the SDK again.
						AppActivity.switch_tf = false;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}else{
					SuperPlatform.getInstance().login(AppInterface.getActivity(), new SuperLoginListener() {

						public void onLoginSuccess(SuperLogin superLogin) {
							Log.e("", "openid = " + superLogin.getOpenid());
							Log.e("", "username = " + superLogin.getUsername());
							
							try {
								json = new JSONObject();
								json.put("openid", superLogin.getOpenid());
								json.put("token", superLogin.getToken());
								AppInterface.getActivity().runOnGLThread(new Runnable(){
									public void run(){
										AppInterface.jsonCallback(fun, "", json.toString());// openid 和 token 传回客户端
									}		
								});
								AppActivity.switch_tf = false;
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						
						//联运SDK通知切换账号成功
						public void onSwitchAccountSuccess(SuperLogin superLogin) {
							Log.e("============4444444444444", "onSwitchAccountSuccess");
							AppActivity.openid = superLogin.getOpenid();
							AppActivity.token = superLogin.getToken();
							// Set after openid and token are stored, so the next handle call takes
							// the cached branch instead of opening the SDK login.
							AppActivity.switch_tf = true;
							
							//告诉客户端调用登陆
							AppInterface.getActivity().runOnGLThread(new Runnable(){
								public void run(){
									AppInterface.jsonCallback("call_agent_logout", "", "");
								}		
							});
						}
						
						//联运SDK通知游戏异常，游戏需要后台或切换账号
						@Override
						public void onNoticeGameToSwitchAccount() {
							AppInterface.getActivity().runOnGLThread(new Runnable(){
								public void run(){
									AppInterface.jsonCallback("call_agent_logout", "", "");
								}		
							});
						}
						
						// Failure and cancel send nothing, so script gets no callback in those
						// cases.
						@Override
						public void onLoginFail(String msg) {
							
						}
						@Override
						public void onLoginCancel() {
							
						}
					});
				}
			}
		});
		return "";
	}
}
