/*
 * Starts the platform SDK's logout flow on the UI thread. Either exit callback reports "true" to
 * script through jsonCallback on the GL thread, then exits the SDK and finishes the activity. The
 * handler returns an empty string at once, so script learns the outcome only from that callback.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.util.Log;

import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperPlatform;

class HandleAgentExit implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		app._activity.runOnUiThread(new Runnable(){
			public void run(){
				try{
					Log.e("==================exit","exit=====================");
					SuperPlatform.getInstance().logout(AppInterface.getActivity(), new SuperLogoutListener(){
						
						//联运SDK通知退出
						public void onGameExit() {
							Log.e("==================exit","exit=====================22222222222222222");
							// The callback is only queued to the GL thread while exit and finish
							// run straight after, so it is not guaranteed to run before finish.
							AppInterface.getActivity().runOnGLThread(new Runnable(){
								@Override
								public void run(){
									AppInterface.jsonCallback(fun, key, "true");
								}
							});
							
							SuperPlatform.getInstance().exit(AppInterface.getActivity());
							AppInterface.getActivity().finish();
						}
						
						//游戏通知退出自动调用联运SDK退出
						public void onGamePopExitDialog() {
							Log.e("==================exit","exit=====================1111111111");
							
							AppInterface.getActivity().runOnGLThread(new Runnable(){
								@Override
								public void run(){
									AppInterface.jsonCallback(fun, key, "true");
								}
							});
							
							SuperPlatform.getInstance().exit(AppInterface.getActivity());
							AppInterface.getActivity().finish();
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		});
		
		return "";
	}
}
