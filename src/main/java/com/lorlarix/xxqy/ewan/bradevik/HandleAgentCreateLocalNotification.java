/*
 * Schedules one JPush local notification from a JSON argument, on the GL thread and only when
 * JPush is enabled on the activity; the handler returns an empty string before that work runs.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import org.json.JSONObject;

class HandleAgentCreateLocalNotification implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		app._activity.runOnGLThread(new Runnable(){
			public void run(){
				try{
					if(AppInterface.getActivity().is_open_jpush){
						Log.e("LocalPush", "HandleAgentCreateLocalNotification");
						// Expects string fields id, title, content and delay; a missing field or a
						// non-numeric id or delay throws here and is only printed, so nothing is
						// scheduled.
						JSONObject json_obj_arg = new JSONObject(arg);
						int nid = Integer.parseInt(json_obj_arg.getString("id"));
						String title = json_obj_arg.getString("title");
						String content = json_obj_arg.getString("content");
						int delay = Integer.parseInt(json_obj_arg.getString("delay"));
						
						JPushLocalNotification ln = new JPushLocalNotification();
						ln.setBuilderId(0);
						ln.setContent(content);
						ln.setTitle(title);
						ln.setNotificationId(nid);
						// delay is in seconds, e.g. delay 60 fires 60000 ms from now.
						ln.setBroadcastTime(System.currentTimeMillis() + delay*1000L);
						JPushInterface.addLocalNotification(app._activity, ln);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		return "";
	}
}
