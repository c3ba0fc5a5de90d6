/*
 * Clears all JPush local notifications on the GL thread when the activity's JPush flag is set,
 * returning an empty string immediately.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

class HandleAgentClearAllNotification implements IHandler{
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		// The clearing runs later, so its exceptions are only printed and never reach the caller.
		app._activity.runOnGLThread(new Runnable(){
			public void run(){
				try{
					if(AppInterface.getActivity().is_open_jpush){
						Log.e("LocalPush", "HandleAgentClearAllNotification");
						JPushInterface.clearLocalNotifications(app._activity);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		return "";
	}
}
