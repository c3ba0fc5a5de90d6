/*
 * Forwards a game role record, parsed from a JSON argument, to the SDK's data-collection call on
 * the activity's UI thread. handle only queues that work and returns an empty string at once, so
 * the caller never sees the outcome.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.util.Log;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.SuperCollectRoleData;
import cn.mibetia.supersdk.open.SuperPlatform;

import org.json.JSONException;
import org.json.JSONObject;

class SendUserInfo implements IHandler {
	@Override
	public String handle(AppInterface app, String fun,
			final String arg, String key) throws Exception {
		// JSON and number errors raised inside the Runnable are only printed and never reach the
		// caller of handle.
		app._activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				try{
		            JSONObject json_obj = new JSONObject(arg);
		        
		            Log.e("json_obj_SendUserInfo==", json_obj.toString());

		            // Numbers arrive as JSON strings; a non-numeric value drops the call like bad JSON.
		            int action = Integer.parseInt(json_obj.getString("action"));

		            String serverId = json_obj.getString("serverId");

		            String serverName = json_obj.getString("serverName");

		            String role_id = json_obj.getString("role_id");

		            String role_name = json_obj.getString("role_name");

		            int level = Integer.parseInt(json_obj.getString("role_level"));

		            // Action 1 maps to the login-role type and 2 to create-role; any other value,
		            // such as "3", keeps type 0 and is still sent.
		            int type = 0;
		            if(action == 1)
		            {
		                type = SuperCollectRoleData.getCollectRoleDataType(SuperCollectRoleData.loginRole);
		            }
		            else if(action == 2)
		            {
		                type = SuperCollectRoleData.getCollectRoleDataType(SuperCollectRoleData.createRole);
		            }

		            // The final argument is a fixed label, the same for login and create actions.
		            CollectInfo info = new CollectInfo(type, serverId, serverName, role_id, role_name, level,"login role");

		            SuperPlatform.getInstance().collectData(AppInterface.getActivity(), info);
		        }catch(JSONException | NumberFormatException e){
		            e.printStackTrace();
		        }

			}
			
		});
		// Returned before the queued Runnable has run.
		return "";
	}

}
