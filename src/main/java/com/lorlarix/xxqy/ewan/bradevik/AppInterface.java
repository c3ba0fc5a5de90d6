package com.lorlarix.xxqy.ewan.bradevik;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Process;
import android.util.Log;

import com.bradevik.syj.download.util.NetworkUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The bridge between the game's Lua script and Java: the script calls call(fun, arg, key), which
 * runs the handler registered under fun and returns its string.
 */
public class AppInterface {
	private static final HashMap<String, IHandler> _handlers = new HashMap<String, IHandler>();
	private static AppInterface _instance;

	GameActivity _activity;
	int _batteryLevel;
	int _myPid;
	ActivityManager _activityMgr;

	static AppInterface onCreate(GameActivity activity) {
		_instance = new AppInterface();
		_instance._activity = activity;
		_instance._myPid = Process.myPid();
		_instance._activityMgr = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// The level follows the battery broadcast, in percent.
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				_instance._batteryLevel = scale > 0 ? level * 100 / scale : 0;
			}
		}, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return _instance;
	}

	static void AddHandler(String name, IHandler handler) {
		_handlers.put(name, handler);
	}

	static GameActivity getActivity() {
		return _instance._activity;
	}

	int getNetState() {
		return NetworkUtils.getNetworkType2(_activity);
	}

	/**
	 * The call entry of the Lua side; an unknown name or a failing handler answers "".
	 */
	public static String call(String fun, String arg, String key) {
		IHandler handler = _handlers.get(fun);
		if (handler == null) {
			Log.e("interface-handler", "no handler " + fun);
			return "";
		}
		try {
			return handler.handle(_instance, fun, arg, key);
		} catch (Exception e) {
			Log.e("interface-handler", fun + " error", e);
			return "";
		}
	}

	/**
	 * Hands a later answer to the script's global "jsonCallback" as {"fun","key","result"}.
	 */
	static void jsonCallback(String fun, String key, String result) {
		try {
			JSONObject json = new JSONObject();
			json.put("fun", fun);
			json.put("key", key);
			json.put("result", result);
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("jsonCallback", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
