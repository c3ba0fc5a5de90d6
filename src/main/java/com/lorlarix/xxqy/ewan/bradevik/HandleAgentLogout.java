/*
 * Only logs on the UI thread; no SDK call is made and an empty string returns.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.util.Log;

class HandleAgentLogout implements IHandler{
	public String handle(final AppInterface app, final String fun, final String arg,final String key) throws Exception{
		app._activity.runOnUiThread(new Runnable(){
			public void run(){
				Log.e("ay2", "HandleAgentLogout");
				
			}
		});
		return "";
	}
}
