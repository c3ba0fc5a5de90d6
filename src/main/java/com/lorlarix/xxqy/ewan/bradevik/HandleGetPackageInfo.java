/*
 * Returns JSON with the app's version code, version name and a config object built from manifest
 * meta-data. Each meta-data key starting with "config." is copied with that prefix removed, so
 * config.server becomes server.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

class HandleGetPackageInfo implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		// 获取包信息
		JSONObject ret = new JSONObject();
		PackageManager packageMgr = app._activity.getPackageManager();
		String packageName = app._activity.getPackageName();
		PackageInfo info = packageMgr.getPackageInfo(packageName, 0);
		ret.put("version", info.versionCode);
		ret.put("vername", info.versionName);
	   	
		// 获取应用的meta数据
		JSONObject jsonConfig = new JSONObject();
		ApplicationInfo appInfo = packageMgr.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        String prefix = "config.";
        // If the manifest has no meta-data, metaData is null and this loop throws to the caller.
        for(String metaKey : appInfo.metaData.keySet()) {
    		if (metaKey.startsWith(prefix)) {
    			String jsonKey = metaKey.substring(prefix.length());
    			// getString gives null for a non-string entry such as an integer, and
    			// JSONObject.put with null removes the key, so such entries are left out.
    			jsonConfig.put(jsonKey, appInfo.metaData.getString(metaKey));
    		}
        }
        ret.put("config", jsonConfig);
        return ret.toString();
	}
}
