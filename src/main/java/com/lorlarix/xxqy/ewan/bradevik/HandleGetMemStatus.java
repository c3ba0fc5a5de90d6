/*
 * Returns this process's memory totals as JSON, in kilobytes as Debug.MemoryInfo reports them.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.os.Debug;

import org.json.JSONObject;

class HandleGetMemStatus implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		JSONObject ret = new JSONObject();
		Debug.MemoryInfo mi = app._activityMgr.getProcessMemoryInfo(new int[]{app._myPid})[0];
		ret.put("pss", mi.getTotalPss());
		// The rss key carries the shared-dirty total and uss the private-dirty total.
		ret.put("rss", mi.getTotalSharedDirty());
		ret.put("uss", mi.getTotalPrivateDirty());
		return ret.toString();
	}
}
